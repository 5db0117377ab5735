package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's MethodCall (the Flutter engine can't run here): the name of the method
 * that the Dart side calls on a channel.
 */
public class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
