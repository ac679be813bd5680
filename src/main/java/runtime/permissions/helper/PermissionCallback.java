package runtime.permissions.helper;

import f.a.a.b_2;

/**
 * The permission answer under other names: onGranted is {@link b_2#b()}, onDenied {@link b_2#a()}.
 */
public interface PermissionCallback extends b_2 {

    void onGranted();

    void onDenied();

    @Override
    default void b() {
        onGranted();
    }

    @Override
    default void a() {
        onDenied();
    }
}
