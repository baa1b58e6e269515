/*
 * Options type for a service API that declares no fields of its own.
 */
package unnamed;

public final class StubApiOptions implements ServiceApi.Options {
    @Override
    public final boolean equals(Object object) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
