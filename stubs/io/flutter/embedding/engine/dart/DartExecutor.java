// Stand-in for the Flutter engine: the executor that runs the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger messenger = new BinaryMessenger();

    /** The messenger between the Dart side and the platform. */
    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }
}
