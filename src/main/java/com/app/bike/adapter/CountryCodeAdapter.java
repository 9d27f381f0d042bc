/*
 * Backs a country-code picker list: each row shows a code and a name taken from two parallel
 * string-array resources. Tapping a row writes its code into the supplied EditText and dismisses
 * the dialog held in AppDialogUtils.mDialog. filter narrows both working lists together and
 * refreshes the list, while the fixed lists keep the full arrays so that an empty query can
 * restore them. The index given at construction picks which code in the full array is drawn as
 * selected.
 */
package com.app.bike.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.R;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CountryCodeAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Names and codes are paired by position, so both resource arrays must have the same order and
     * length.
     */
    final String[] country_names;
    String[] country_codes;
    EditText country_code;
    ArrayList<String> name_list;
    ArrayList<String> code_list;
    List<String> name_list_fixed, code_list_fixed;
    String final_set_date = "";
    int index;
    private String TAG=CountryCodeAdapter.class.getSimpleName();

    public CountryCodeAdapter(Activity activity, EditText text, int index) {
        this.context = activity;
        this.index = index;
        country_codes = activity.getResources().getStringArray(R.array.country_codes);
        country_names = activity.getResources().getStringArray(R.array.country_names);
        country_code = text;
        name_list_fixed = Arrays.asList(country_names);
        code_list_fixed = Arrays.asList(country_codes);
        // Mutable copies are needed because filter clears and refills the working lists, which the
        // fixed-size Arrays.asList views cannot do.
        name_list = new ArrayList<String>(name_list_fixed);
        code_list = new ArrayList<String>(code_list_fixed);


        try {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return (name_list != null && code_list != null) ? code_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return code_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Each position gets its own view type, so ListView only hands a recycled row back to the
        // position that created it.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context.getApplicationContext(), R.layout.country_code_list_row, null);
            holder = new ViewHolder(convertView);
        }

        // The ViewHolder constructor sets itself as the tag, so fresh and recycled rows both yield
        // their holder here.
        holder = (ViewHolder) convertView.getTag();

        if (country_codes != null && country_names != null) {
            holder.country_code_text.setText(code_list.get(position));
            holder.country_name_text.setText(name_list.get(position));
        } else {
            VVDNAndroidAppUtils.showLog(TAG, "Country code list is null");
        }

        // The selected code is looked up in the unfiltered list by index, so the mark follows the
        // same country when filtering moves it; for example, index 3 always means the fourth code
        // of the resource array.
        if (code_list.get(position).equalsIgnoreCase(code_list_fixed.get(index))) {
            holder.select_country_code_button.setBackgroundResource(R.drawable.online);
        }
        final ViewHolder finalHolder = holder;
        // Row and icon clicks do the same thing: they mark the icon, copy this position's code
        // from the current, possibly filtered, list into the EditText, and close the shared dialog
        // if one is open.
        holder.country_code_row_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.select_country_code_button.setBackgroundResource(R.drawable.online);
                country_code.setText(code_list.get(position));
                if (AppDialogUtils.mDialog != null) {
                    AppDialogUtils.mDialog.dismiss();
                }
            }
        });

        final ViewHolder finalHolder1 = holder;
        holder.select_country_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder1.select_country_code_button.setBackgroundResource(R.drawable.online);
                country_code.setText(code_list.get(position));
                if (AppDialogUtils.mDialog != null) {
                    AppDialogUtils.mDialog.dismiss();
                }
            }
        });

        return convertView;


    }

    class ViewHolder {

        RelativeLayout country_code_row_layout;
        TextView country_code_text;
        TextView country_name_text;
        ImageView select_country_code_button;

        public ViewHolder(View view) {
            country_code_row_layout = (RelativeLayout) view.findViewById(R.id.country_code_row_layout);
            country_code_text = (TextView) view.findViewById(R.id.country_code_text);
            country_name_text = (TextView) view.findViewById(R.id.country_name_text);
            select_country_code_button = (ImageView) view.findViewById(R.id.select_country_code_button);
            view.setTag(this);
        }
    }

    /**
     * Matching is a case-insensitive substring test on names only, and each kept name brings the
     * code at the same index. For example, with names India and Iran, the query "IR" becomes "ir"
     * and keeps only Iran and its code, while an empty query restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        name_list.clear();
        code_list.clear();

        if (charText.length() == 0) {
            name_list.addAll(name_list_fixed);
            code_list.addAll(code_list_fixed);
        } else {
            for (int i = 0; i < name_list_fixed.size(); i++) {
                if (name_list_fixed.get(i).toLowerCase().contains(charText)) {
                    name_list.add(name_list_fixed.get(i));
                    code_list.add(code_list_fixed.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }
}
