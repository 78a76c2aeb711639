package build.variant.app.info;

/** The distribution channel of this build: 1 is Google Play. */
public class ChannelInfo {
    public static Integer channelType = 1;
}
