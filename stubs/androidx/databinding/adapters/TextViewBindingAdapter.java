// Stand-in for androidx.databinding:databinding-adapters (not served): android:text on a TextView, and the text
// watcher that two-way bindings hang on it.
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.util.Map;
import java.util.WeakHashMap;

public class TextViewBindingAdapter {
    private static final Map<TextView, TextWatcher> WATCHERS = new WeakHashMap<>();

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        // TextUtils.equals compares characters only, so a Spanned text equal in characters but
        // with other spans is skipped here. The library instead compares a Spanned with equals and
        // would set it.
        if (TextUtils.equals(text, oldText) || (text == null && oldText.length() == 0))
            return; // unchanged: keeps two-way bindings from looping
        view.setText(text);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    public static void setTextWatcher(TextView view, BeforeTextChanged before, OnTextChanged on,
                                      AfterTextChanged after, InverseBindingListener textAttrChanged) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
                if (before != null)
                    before.beforeTextChanged(s, start, count, afterCount);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                if (on != null)
                    on.onTextChanged(s, start, beforeCount, count);
                if (textAttrChanged != null)
                    textAttrChanged.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (after != null)
                    after.afterTextChanged(s);
            }
        };
        TextWatcher oldWatcher = WATCHERS.put(view, watcher);
        if (oldWatcher != null)
            view.removeTextChangedListener(oldWatcher);
        view.addTextChangedListener(watcher);
    }

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
