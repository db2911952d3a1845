package app.recipe.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import low.budget.recipes.app.R;

/**
 * The servings button: asks for the new number of servings, starting from the recipe's own, and
 * starts the adapter's ServingsUpdateTask with a changed count. (The button is hidden when the
 * recipe's servings hold no number, isNumber false.)
 */
public class ServingsClickListener implements View.OnClickListener {
    private final RecipeDetailAdapter adapter;
    private final int servings;

    public ServingsClickListener(RecipeDetailAdapter adapter, int servings, boolean isNumber) {
        this.adapter = adapter;
        this.servings = servings;
    }

    @Override
    public void onClick(View view) {
        final NumberPicker picker = new NumberPicker(view.getContext());
        picker.setMinValue(1);
        picker.setMaxValue(Math.max(20, servings));
        picker.setValue(servings);
        new AlertDialog.Builder(view.getContext()).setTitle(R.string.change_servings).setView(picker)
                .setPositiveButton(R.string.done_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (picker.getValue() != servings) {
                            adapter.new ServingsUpdateTask(picker.getValue()).execute();
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
