package unnamed;

/**
 * Puts its form to a user's subject resource and decodes the whole response itself.
 */
public abstract class UserSubjectApi extends ApiRequest2<ParamSource, Object> {
    public UserSubjectApi(String url, ParamSource params) {
        super(url, params);
    }

    @Override
    protected RequestRunner<Object> createStrategy() {
        // Each request runs as a PUT of params to url.
        return new PutTask<>(url, params, handler);
    }
}
