/*
 * Shows a multi-choice dialog that lists each top-level category followed by its children, and on
 * confirmation writes each category's enabled or disabled status to the database.
 * onPrepareDialogBuilder fills orderCategories and checkedItems in the same order, so index i in
 * both is the same row; onDialogClosed relies on that. Checking a top-level row sets every row
 * after it, up to the next top-level row, to the same state.
 */
package com.eric.news.activity.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.util.CfManager;

import java.util.ArrayList;
import java.util.List;

public class CategoriesListPreference extends DialogPreference {
    /**
     * Parallel to orderCategories; both are rebuilt each time the dialog is prepared.
     */
    private boolean checkedItems[];
    private List<Category> orderCategories;
    
    public CategoriesListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        orderCategories = new ArrayList<Category>();
        List<Category> mainCats = DbManager.getInstance().getCategoriesByLevel(1, false);
        for (Category category : mainCats) {
            orderCategories.add(category);
            List<Category> subCategories = DbManager.getInstance().getCategoriesByPid(category.getCid());
            for (Category subCategory : subCategories) {
                orderCategories.add(subCategory);
            }
        }
        String items[] = new String[orderCategories.size()];
        checkedItems = new boolean[items.length];
        String title;
        for (int i = 0; i < items.length; ++i) {
            title = "";
            Category category = orderCategories.get(i);
            // Top-level rows get a "*" prefix and children are indented by two tabs.
            if (category.getLevel() == 1) {
                title += "*";
            } else {
                title += "\t\t";
            }
            title += category.getName();
            items[i] = title;
            // Status 0 means the category is enabled
            checkedItems[i] = (category.getStatus() == 0);
        }
        builder.setMultiChoiceItems(items, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                            boolean isChecked) {
                        checkedItems[which] = isChecked;
                        Category category = orderCategories.get(which);
                        if (category.getLevel() == 1) {
                            // For rows [A(level 1), a1, a2, B(level 1)], toggling A at index 0
                            // sets indexes 1 and 2 and stops at B. setItemChecked redraws those
                            // rows, because changing the array alone does not.
                            for (int i = which + 1; i < checkedItems.length; ++i) {
                                Category subCat = orderCategories.get(i);
                                if (subCat.getLevel() == 1) {
                                    break;
                                }
                                checkedItems[i] = isChecked;
                                ((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Enabled and disabled status values
            final int statuses[] = {
                0, -1
            };
            int newStatus;
            for (int i = 0; i < checkedItems.length; ++i) {
                Category category = orderCategories.get(i);
                if (checkedItems[i]) {
                    newStatus = statuses[0];
                } else {
                    newStatus = statuses[1];
                }
                // Only categories whose status changed are written back.
                if (newStatus != category.getStatus()) {
                    category.setStatus(newStatus);
                    DbManager.getInstance().updateCategory(category);
                }
                // The reorder flag is set on every confirmation that has at least one category,
                // whether or not any status changed.
                CfManager.getInstantce().setNeedReorder(true);
            }
        }
    }
    
}
