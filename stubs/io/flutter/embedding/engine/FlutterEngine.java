// Stand-in for the Flutter engine.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /** The engine's Dart executor. */
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
