package unnamed;

import android.util.Base64;

import com.vallenix.android.common.BaseApplication;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords for the server with its RSA public key, which the app ships as the asset
 * rsa_public_key.pem (X.509, PEM or bare Base64).
 */
public abstract class RsaUtils {

    private static PublicKey publicKey;

    /**
     * The key is parsed once and cached. The lock stops two threads from both loading it. If
     * loading throws, the field stays null and the next call tries again.
     */
    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            InputStream in = BaseApplication.getAppContext().getAssets().open("rsa_public_key.pem");
            String pem;
            try {
                pem = IoUtils.readString(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
            // Strips the PEM header and footer lines and all whitespace, so a bare Base64 file
            // decodes the same way.
            String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        }
        return publicKey;
    }

    /** The text encrypted with RSA/PKCS#1 and Base64 encoded. */
    public static String encrypt(String text) throws Exception {
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts at most 245 UTF-8 bytes;
        // longer text throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
        // NO_WRAP keeps the output on a single line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
