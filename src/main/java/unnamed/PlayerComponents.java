/*
 * Interface giving access to a player's timeline, status, identity and renderer.
 */
package unnamed;

public interface PlayerComponents {
    TimelineResult createTimeline();

    PlayerStatus getStatus();

    PlayerIdentity getPlayerId();

    RendererHandle getRenderer();
}
