package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import low.budget.recipes.app.R;

/** Shown instead of a favourite change while the recipe is open as a fork. */
public class RecipeDialog extends Dialog {

    public RecipeDialog(Context context, RecyclerView recyclerView, Activity activity) {
        super(context);
        TextView message = new TextView(context);
        message.setText(R.string.recipe_dialog_message);
        message.setPadding(32, 32, 32, 32);
        setContentView(message);
    }
}
