/*
 * Abstract factory whose subclasses create ad loaders and ad sessions from request info plus a
 * listener, and expose signals and video-rendering components.
 */
package unnamed;

public abstract class AdComponentFactory {
    public abstract AdLoaderTask createAdLoader(AdRequestInfo adRequestParcel, LoaderListener listener);

    public abstract AdSession createAdSession(AdRequestInfo adRequestParcel, SessionListener listener);

    public abstract SignalsSource getSignalsProvider();

    public abstract VideoRendererComponent getVideoRenderer();
}
