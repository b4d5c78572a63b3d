package app.player;

public abstract class MediaPlayerBase {

    public Object dataSource;
    public Object[] dataSourceArgs;
}
