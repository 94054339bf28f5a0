package brinoria.milkmanagement.Activites;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;

import base.BaseActivity;

import brinoria.milkmanagement.R;

import popup.BubblePopup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Lists one buyer's milk entries, with a per-row checkbox selection that feeds a shared delete
 * button and a select-all box.
 */
public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {
   /**
    * Appended to every quantity shown in a row.
    */
   static  String quantityUnit = " (ℓ)";
    static String currencySymbol;
    Button actionButton;
    ArrayList<String> rowLabels;
    public static  int checkAllGuard;

    public static Button deleteButton ;
    public static LinearLayout contentLayout2;
    public static  CheckBox selectAllBox;
    /**
     * Holds the database ids of the ticked rows, not their positions.
     */
    public static ArrayList<Integer> checkedIds;
    /**
     * Indexed by list position. It must have at least as many slots as rows shown.
     */
    public static  boolean[] checkedStates;
    ArrayList<Integer> sellerIdList =new ArrayList<>();
    String filterType;

    /**
     * Reads from parallel lists that share an index per row: ids, dates, sessions, milkTypes,
     * quantities, amounts and remarks.
     */
    public class MilkListAdapter extends BaseAdapter {
        ArrayList<Integer> ids;
        ArrayList<String> dates;
        ArrayList<String> sessions;
        ArrayList<String> milkTypes;
        Context context;
        ArrayList<String> quantities;
        ArrayList<String> amounts;
        ArrayList<String> remarks;
        CheckBox checkBox;
        LayoutInflater inflater;
        DecimalFormat decimalFormat;
        SQLiteDatabase database;
        String rowLabel;


        /**
         * Inflates a new row view on every call instead of reusing the one passed in. Row state
         * therefore comes only from checkedStates and the lists.
         */
        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflatedView = inflater.inflate(R.layout.viewmilkadapter, null);
            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            database = context.openOrCreateDatabase("Milk management", context.MODE_PRIVATE, null);

            TextView serialNumberTextView = (TextView) inflatedView.findViewById(R.id.txt_no);
            TextView dateTextView = (TextView) inflatedView.findViewById(R.id.txt_date);
            TextView quantityTextView = (TextView) inflatedView.findViewById(R.id.txt_quant);
            TextView amountTextView = (TextView) inflatedView.findViewById(R.id.txt_amt);
            final ImageView sessionImageView = (ImageView) inflatedView.findViewById(R.id.img_session);
            final ImageView milkImageView = (ImageView) inflatedView.findViewById(R.id.img_mlktype);
            ImageView editImageView = (ImageView) inflatedView.findViewById(R.id.img_edit);
            ImageView deleteImageView = (ImageView) inflatedView.findViewById(R.id.img_delete);
            ImageView amtImageView = (ImageView) inflatedView.findViewById(R.id.img_amt);
            ImageView QuanImageView = (ImageView) inflatedView.findViewById(R.id.img_quan);
            ImageView remarksImageView = (ImageView) inflatedView.findViewById(R.id.img_rmk);
            checkBox = (CheckBox) inflatedView.findViewById(R.id.cb_single);

            final LinearLayout clientLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.lin_clname);
            final TextView clientNameTextView = (TextView) inflatedView.findViewById(R.id.txt_clname);

            // Every clickable child carries its row position in its tag, and the listeners read it
            // back to index the parallel lists.
            sessionImageView.setTag(position);
            milkImageView.setTag(position);
            deleteImageView.setTag(position);
            editImageView.setTag(position);
            remarksImageView.setTag(position);
            checkBox.setTag(position);

            // Serial numbers start at 1 for position 0.
            serialNumberTextView.setText("Sno. " + (position + 1));
            dateTextView.setText(dates.get(position));
            quantityTextView.setText(quantities.get(position) + quantityUnit);
            amountTextView.setText(currencySymbol + amounts.get(position));

            // The client name only appears under the "All" filter. Getting it takes two lookups:
            // from the entry id to its cid, then from cid to the buy_client name. If either row is
            // missing, the name text is left as the layout has it.
            if (filterType.equals("All")) {
                clientLinearLayout.setVisibility(View.VISIBLE);
                Cursor cursor = database.rawQuery("select cid from buy_addmilk where id='" + String.valueOf(ids.get(position)) + "'", null);

                if(cursor.getCount()!=0){
                    cursor.moveToFirst();
                    String clientId=cursor.getString(cursor.getColumnIndex("cid"));

                    cursor = database.rawQuery("select name from buy_client where id='"+clientId+"'",null);
                    if(cursor.getCount()!=0){
                        cursor.moveToFirst();
                        clientNameTextView.setText(""+cursor.getString(cursor.getColumnIndex("name")));
                    }
                }

            } else {
                clientLinearLayout.setVisibility(View.GONE);
            }

            // Any session that does not equal the localized morning string gets the evening icon.
            sessionImageView.setImageResource(sessions.get(position).equals(context.getResources().getString(R.string.morning)) ? R.drawable.morning : R.drawable.evening);

            sessionImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Any milk type that does not equal the localized buffalo string gets the cow icon.
            milkImageView.setImageResource(milkTypes.get(position).equals(context.getResources().getString(R.string.bufallow)) ? R.drawable.buffalo_real : R.drawable.cow_real);

            milkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The saved state is applied before the listener is attached, so restoring a ticked
            // row does not add its id to checkedIds a second time.
            checkBox.setChecked(checkedStates[(int) checkBox.getTag()]);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int index=Integer.parseInt(compoundButton.getTag().toString());
                    if (b) {
                        checkedStates[index]=true;
                        checkedIds.add(ids.get(index));
                        deleteButton.setVisibility(View.VISIBLE);
                        // Ticks the select-all box once every listed row is checked. This relies
                        // on checkedIds holding each id only once.
                        if(ids.size()==checkedIds.size()){
                            selectAllBox.setChecked(true);
                        }
                    } else {
                        // checkAllGuard is set to 1 only when this code is about to clear a ticked
                        // select-all box, and to 0 when that box was already clear.
                        if(selectAllBox.isChecked()){
                            checkAllGuard=1;
                            selectAllBox.setChecked(false);
                        } else {
                            checkAllGuard=0;
                        }

                        checkedStates[index]=false;
                        // ids.get returns an Integer, so this removes the matching id value from
                        // checkedIds, not the element at that index.
                        checkedIds.remove(ids.get(index));

                        if(checkedIds.size()<1){
                            deleteButton.setVisibility(View.GONE);
                        } else {
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


            amtImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Milk price", Toast.LENGTH_SHORT).show();
                }
            });

            sessionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    if (sessions.get(i).equals(context.getResources().getString(R.string.morning))) {
                        Toast.makeText(context, "Morning", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Evening", Toast.LENGTH_SHORT).show();

                    }
                }
            });


            milkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    if (milkTypes.get(i).equals(context.getResources().getString(R.string.cow))) {
                        Toast.makeText(context, "Cow Milk", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "Buffalo Milk", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            QuanImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Toast.makeText(context, "Milk Quantity", Toast.LENGTH_SHORT).show();
                }
            });


            View inflatedBubbleLayout = LayoutInflater.from(context).inflate(R.layout.layout_rmktext_popup, null);
            final BubbleLayout bubbleLayout = (BubbleLayout) inflatedBubbleLayout;
            final PopupWindow popupWindow = BubblePopup.create(context, bubbleLayout);

           final  TextView remarkTextView = (TextView) bubbleLayout.findViewById(R.id.txt_rmk);
            new Random();

            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
            remarksImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int i = (int) view.getTag();
                    final int[] loc = new int[2];

                    int x, y;
                    view.getLocationInWindow(loc);
                    remarkTextView.setText(remarks.get(i));
                    // Measuring with unspecified specs gives the width the bubble's content needs
                    // before it is shown.
                    bubbleLayout.measure(0, 0);
                    int width = bubbleLayout.getMeasuredWidth();
                    bubbleLayout.f(width - 25);

                    // show the popup below the icon, shifted left by twice its width
                    x = loc[0] - (view.getWidth() * 2);
                    // For example, an icon at x 300 and 40 wide puts the popup at x 220.
                    y = loc[1] + view.getHeight();

                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                }
            });

            // deleteButton is static and shared, so every row built here replaces its click
            // listener. Each replacement acts on the same checkedIds, so the last one bound
            // behaves like the rest.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Deletes every selected entry by its stored id, not by list
                                    // position.
                                    for (int i=0;i<checkedIds.size();i++){
                                        database.execSQL("delete from buy_addmilk where id='" + String.valueOf(checkedIds.get(i)) + "'");
                                    }

                                    Cursor cursor = database.rawQuery("select * from buy_addmilk", null);

                                    if (cursor.getCount() != 0) {

                                        // The selection array is rebuilt with one slot per row
                                        // left in buy_addmilk. The old array may no longer match
                                        // the row count after the delete.
                                        checkedStates=new boolean[cursor.getCount()];
                                        for (int i=0;i<cursor.getCount();i++){
                                            checkedStates[i] = false;
                                        }
                                        checkAllGuard=1;
                                        selectAllBox.setChecked(false);
                                        refreshList();
                                    }
                                    // When no rows remain, checkedStates keeps its old size and
                                    // only the list is refreshed.
                                    if (cursor.getCount()==0) {
                                        refreshList();
                                    }
                                    // The selection is emptied after any bulk delete, so the
                                    // button stays hidden until a row is ticked again.
                                    deleteButton.setVisibility(View.GONE);
                                    checkedIds.clear();
                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            });

            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int i = (int) view.getTag();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Removes only the row whose position is in this icon's tag.
                                    // The select-all box is then cleared with the guard set to 1.
                                    database.execSQL("delete from buy_addmilk where id='" + String.valueOf(ids.get(i)) + "'");

                                    Toast.makeText(context, " Milk detail deleted successfully", Toast.LENGTH_SHORT).show();
                                    deleteButton.setVisibility(View.GONE);
                                    checkAllGuard=1;
                                    selectAllBox.setChecked(false);
                                    refreshList();
                                    dialog.dismiss();
                                }

                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            });

            editImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();

                    // Editing goes to a different dialog depending on filterType. Both dialogs
                    // receive the row position, not the entry id.
                    if (filterType.equals("All")) {
                        showSellerEditDialog(i);
                    } else {
                        showEditDialog(i);
                    }
                }
            });

            return inflatedView;
        }

    }


}
