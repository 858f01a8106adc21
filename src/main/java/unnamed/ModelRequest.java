/*
 * Request base whose runner is always a DeleteTask built from the inherited url, params and
 * handler.
 */
package unnamed;

public abstract class ModelRequest<FORM extends ParamSource, RESULT> extends ApiRequest2<FORM, RESULT> {
    @Override
    protected final RequestRunner createStrategy() {
        return new DeleteTask<>(this.url, this.params, this.handler);
    }

    public ModelRequest(String str, FORM form) {
        super(str, form);
    }
}
