package com.melvavio.lanqusq.app;

import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the channel that MainActivity.configureFlutterEngine creates, so the app's other classes
 * reach the Dart side.
 */
public class FlutterChannelManager {
    private static final FlutterChannelManager instance = new FlutterChannelManager();
    /**
     * Null until configureFlutterEngine has run.
     */
    public MethodChannel channel;

    public static FlutterChannelManager getInstance() {
        return instance;
    }
}
