/*
 * Request base whose runner is always a GetTask built from the inherited url, params and handler;
 * the byte constructor passes null upstream.
 */
package unnamed;

public abstract class ApiRequest<FORM extends ParamSource, RESULT> extends ApiRequest2<FORM, RESULT> {
    public ApiRequest(String str, FORM form) {
        super(str, form);
    }

    protected ApiRequest(String str, FORM form, byte b) {
        super(str, form, null);
    }

    @Override
    protected final RequestRunner createStrategy() {
        return new GetTask<>(this.url, this.params, this.handler);
    }
}
