package common.ui.confirm;

import f.a.a.b_2;

/**
 * The permission answer under another name: onConfirm is {@link b_2#b()} (granted), onCancel
 * {@link b_2#a()} (denied).
 */
public interface ConfirmCallback extends b_2 {

    void onConfirm();

    void onCancel();

    @Override
    default void b() {
        onConfirm();
    }

    @Override
    default void a() {
        onCancel();
    }
}
