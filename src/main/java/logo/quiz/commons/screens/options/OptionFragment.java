/*
 * A fragment for one row of the options screen: a text and an optional checkbox. setText and
 * setToggle store state and push it to the views only once they exist, so they can be called
 * before or after onCreateView. A click reports the fragment's id and checked state to the host
 * activity, but only when that activity implements OnOptionClickListener.
 */
package logo.quiz.commons.screens.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import logo.quiz.commons.R;

public class OptionFragment extends Fragment {

    public interface OnOptionClickListener {
        void onOptionClick(int id, boolean checked);
    }

    private String text = "";
    private boolean toggle = false;
    private boolean checked = false;
    private TextView textView;
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.option_fragment, container, false);
        textView = (TextView) view.findViewById(R.id.optionText);
        checkBox = (CheckBox) view.findViewById(R.id.optionToggle);
        // The checkbox has already flipped when this runs, so isChecked() is the new state.
        checkBox.setOnClickListener(v -> onClick(checkBox.isChecked()));
        view.setOnClickListener(v -> {
            // On a toggle row, a tap anywhere clicks the checkbox, so the flipped state is
            // reported through the listener above. A plain row reports false.
            if (toggle) {
                checkBox.performClick();
            } else {
                onClick(false);
            }
        });
        showState();
        return view;
    }

    public void setText(String text) {
        this.text = text;
        showState();
    }

    public String getText() {
        return text;
    }

    public void setToggle(boolean checked) {
        // Any call turns the row into a toggle row, and nothing here turns it back into a plain
        // row.
        this.toggle = true;
        this.checked = checked;
        showState();
    }

    private void showState() {
        // The views are null until onCreateView. The stored state is applied there by its own
        // showState() call.
        if (textView != null) {
            textView.setText(text);
            checkBox.setVisibility(toggle ? View.VISIBLE : View.GONE);
            checkBox.setChecked(checked);
        }
    }

    private void onClick(boolean checked) {
        this.checked = checked;
        // When the fragment is detached, getActivity() is null, so instanceof is false and the
        // click is dropped.
        if (getActivity() instanceof OnOptionClickListener) {
            ((OnOptionClickListener) getActivity()).onOptionClick(getId(), checked);
        }
    }
}
