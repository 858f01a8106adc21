/*
 * Lets a java.net.HttpCookie be stored through Java serialization: writeObject writes its fields
 * by hand, and readObject rebuilds a new cookie from them. getCookie returns that rebuilt cookie
 * after deserialization and the wrapped one otherwise.
 */
package com.vallenix.android.common.network.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

/**
 * Cookie序列化类。
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Both fields are transient, so default serialization writes nothing for them and writeObject
     * and readObject carry all state.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        // Max age is stored as an absolute expiry time; for example, a max age of 3600 seconds
        // written at time T becomes T + 3,600,000 ms.
        out.writeObject(new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000));
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Values must be read in exactly the order writeObject wrote them.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());

        Date expires = (Date) in.readObject();
        if (expires != null) {
            // Gives the seconds left at read time; an expiry that has already passed gives a
            // negative max age.
            long delta = (expires.getTime() - System.currentTimeMillis()) / 1000;
            clientCookie.setMaxAge(delta);
        }
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }
}
