package runtime.permissions.helper;

/**
 * The permission answer under this package's name: the same callback as
 * {@link runtime.permission.helper.PermissionCallback}.
 */
public interface PermissionCallback extends runtime.permission.helper.PermissionCallback {
}
