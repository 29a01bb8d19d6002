// Stand-in for Google Play services' own type, under the name the sign-in files use (Google Play services is not rebuilt; see README).
package api;

/** An API of Play services, by name, with the kind of options it takes. */
public final class Api<O extends Api.Options> {

    /** The options an API is set up with. */
    public interface Options {
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
