/*
 * Shows a help screen of five tiles in two columns, each opening a list of help entries whose text
 * can then be read one at a time. Before inflating, it applies the language saved under the
 * DefaultLanguage preference and copies the saved name into MainActivity.Language. A tile click
 * refills the shared helpData list, notifies the adapter and records in tile which tile was
 * opened. onItemClick then swaps the list for a single text panel. isTileOpen tells the return
 * button whether to go back to the tile grid or leave; leaving always goes to HomePagerActivity.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ahwl.ahscope.R;
import com.rennedor.config.HelpData;
import com.rennedor.config.MyItemClickListener;
import com.rennedor.config.MyItemLongClickListener;
import com.rennedor.config.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HpleActivity extends Activity implements MyItemClickListener, MyItemLongClickListener {
    private TextView text,tv_help;
    private RelativeLayout instruction_layout,help_layout;
    private RecyclerView mRecyclerView;
    RecyclerAdapter adapter;
    /**
     * True while a tile's list or an entry's text panel is showing in place of the grid; every
     * tile click and onItemClick set it, and only the return button clears it.
     */
    private boolean isTileOpen = false;
    private String[] mDatas;
    /** The open tile, 0 to 4: onItemClick titles its entries with mDatas[tile]. */
    private int tile;
    private GridView gd_Photos;
    private ImageView iv_Return;
    /**
     * Rows for the adapter: handed over once in onCreate, then cleared and refilled in place by
     * each tile click and never reassigned.
     */
    private List<HelpData> helpData = new ArrayList<HelpData>();
    private int screenWidth, screenHeight;
    private RelativeLayout layout1,layout2,layout3,layout4,layout5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with strings for the saved locale;
        // moved after it, the first screen would show the previous language.
        setLanguage();
        setContentView(R.layout.activity_instructions);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        iv_Return = findViewById(R.id.iv_Return);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        text = findViewById(R.id.text);
        tv_help = findViewById(R.id.tv_help);
        help_layout = findViewById(R.id.help_layout);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        instruction_layout = findViewById(R.id.instruction_layout);
        layout1.setOnClickListener(clickListener);
        layout2.setOnClickListener(clickListener);
        layout3.setOnClickListener(clickListener);
        layout4.setOnClickListener(clickListener);
        layout5.setOnClickListener(clickListener);

        // Every tile is 70% of half the screen width by a quarter of its height; for example
        // 1080x1920 gives (1080/2)*0.7 = 378 by 480 px. The integer half is taken first, so an odd
        // width of 1081 also gives 378.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) ((screenWidth / 2) * 0.7), (int) (screenHeight * 0.25));
        layout1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ((screenWidth / 2) * 0.7), (int) (screenHeight * 0.25));
        // layout2 sits right of layout1, separated by half of 10% of the width: (int)(1080*0.1)/2
        // = 54 px, so a row spans 378+54+378 = 810 of 1080 px.
        params2.addRule(RelativeLayout.RIGHT_OF, R.id.layout1);
        params2.leftMargin = (int) (screenWidth * 0.1) / 2;
        layout2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) ((screenWidth / 2) * 0.7), (int) (screenHeight * 0.25));
        // layout3 starts the second row below layout1, with a top gap of a quarter of 10% of the
        // height: (int)(1920*0.1)/4 = 48 px.
        params3.addRule(RelativeLayout.BELOW, R.id.layout1);
        params3.topMargin = (int) (screenHeight * 0.1) / 4;
        layout3.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) ((screenWidth / 2) * 0.7), (int) (screenHeight * 0.25));
        // layout4 needs both rules, BELOW layout1 for its row and RIGHT_OF layout3 for its column,
        // with the same gaps as the tiles above it.
        params4.addRule(RelativeLayout.BELOW, R.id.layout1);
        params4.addRule(RelativeLayout.RIGHT_OF, R.id.layout3);
        params4.topMargin = (int) (screenHeight * 0.1) / 4;
        params4.leftMargin = (int) (screenWidth * 0.1) / 2;
        layout4.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) ((screenWidth / 2) * 0.7), (int) (screenHeight * 0.25));
        // With no horizontal rule, layout5 goes back to the left edge below layout4, starting a
        // third row that holds one tile.
        params5.addRule(RelativeLayout.BELOW, R.id.layout4);
        params5.topMargin = (int) (screenHeight * 0.1) / 4;
        layout5.setLayoutParams(params5);
        gd_Photos = findViewById(R.id.gd_Photos);
        iv_Return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a tile open, return hides both the list and the text panel and reshows the
                // grid, so from an entry's text it goes straight to the grid, not back to the
                // list; with nothing open it leaves through onBackPressed.
                if(isTileOpen){
                    isTileOpen = false;
                    text.setText(R.string.str_help);
                    mRecyclerView.setVisibility(View.GONE);
                    help_layout.setVisibility(View.GONE);
                    instruction_layout.setVisibility(View.VISIBLE);
                }else {
                    onBackPressed();
                }
            }
        });
        // Titles for onItemClick, one per tile.
        mDatas = getResources().getStringArray(R.array.list_help);
        //设置RecyclerView的布局管理器（纵向、横向、GridView）
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);//默认为vertical(纵向)
        mRecyclerView.setLayoutManager(manager);
        // The adapter gets helpData while it is still empty; rows appear only after a tile click
        // fills it and calls notifyDataSetChanged.
        adapter = new RecyclerAdapter(this, helpData);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(adapter);

    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tile is the tapped view's position among instruction_layout's children, not derived
            // from its id, so reordering those children in the layout changes which mDatas title
            // onItemClick shows.
            tile = instruction_layout.indexOfChild(v);
            // Each case takes the same steps: mark a tile open, empty helpData, hide the grid, set
            // the heading, show the list, add that tile's entries (two, one, three, one and two
            // for layout1 to layout5) and notify the adapter so the RecyclerView rebinds.
            switch (v.getId()) {
                case R.id.layout1:
                    isTileOpen = true;
                    // Clearing first keeps entries from a previously opened tile from showing
                    // beside these.
                    helpData.clear();
                    instruction_layout.setVisibility(View.GONE);
                    text.setText(R.string.str_instructions);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    HelpData help = new HelpData();
                    help.setImage(R.drawable.iv_translucent);
                    help.setText(getResources().getString(R.string.str_help1));
                    helpData.add(help);

                    HelpData help10 = new HelpData();
                    help10.setImage(R.drawable.iv_translucent1);
                    help10.setText(getResources().getString(R.string.str_help10));
                    helpData.add(help10);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.layout2:
                    isTileOpen = true;
                    helpData.clear();
                    instruction_layout.setVisibility(View.GONE);
                    text.setText(R.string.str_instructions1);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    HelpData help2 = new HelpData();
                    help2.setImage(R.drawable.iv_translucent2);
                    help2.setText(getResources().getString(R.string.str_help2));
                    helpData.add(help2);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.layout3:
                    isTileOpen = true;
                    helpData.clear();
                    instruction_layout.setVisibility(View.GONE);
                    text.setText(R.string.str_instructions2);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    HelpData help3 = new HelpData();
                    help3.setImage(R.drawable.iv_translucent3);
                    help3.setText(getResources().getString(R.string.str_help3));
                    helpData.add(help3);

                    HelpData help12 = new HelpData();
                    help12.setImage(R.drawable.iv_translucent4);
                    help12.setText(getResources().getString(R.string.str_help12));
                    helpData.add(help12);

                    HelpData help11 = new HelpData();
                    help11.setImage(R.drawable.iv_translucent5);
                    help11.setText(getResources().getString(R.string.str_help11));
                    helpData.add(help11);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.layout4:
                    isTileOpen = true;
                    helpData.clear();
                    text.setText(R.string.str_instructions3);
                    instruction_layout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    HelpData help4 = new HelpData();
                    help4.setImage(R.drawable.iv_translucent6);
                    help4.setText(getResources().getString(R.string.str_help4));
                    helpData.add(help4);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.layout5:
                    isTileOpen = true;
                    text.setText(R.string.str_instructions4);
                    instruction_layout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    helpData.clear();
                    HelpData help5 = new HelpData();
                    help5.setImage(R.drawable.iv_translucent7);
                    help5.setText(getResources().getString(R.string.str_help5));
                    helpData.add(help5);

                    HelpData help13 = new HelpData();
                    help13.setImage(R.drawable.iv_translucent8);
                    help13.setText(getResources().getString(R.string.str_help13));
                    helpData.add(help13);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the saved language name to a Locale and applies it; an empty or unrecognised name
     * leaves the configuration untouched, though MainActivity.Language is still overwritten with
     * it. The names match those LanguageActivity stores.
     */
    private void setLanguage() {
        String language = getDefaultLanguage();
        MainActivity.Language = language;
        if (!"".equals(MainActivity.Language)) {
            if (MainActivity.Language.equals("chinese")) {
                setLanguage(Locale.CHINESE);
            } else if (MainActivity.Language.equals("english")) {
                setLanguage(Locale.ENGLISH);
            } else if (MainActivity.Language.equals("korea")) {
                setLanguage(Locale.KOREA);
            } else if (MainActivity.Language.equals("japan")) {
                setLanguage(Locale.JAPAN);
            } else if (MainActivity.Language.equals("Espagnol")) {
                setLanguage(new Locale("de"));
            } else if (MainActivity.Language.equals("français")) {
                setLanguage(Locale.FRANCE);
            } else if (MainActivity.Language.equals("italiano")) {
                setLanguage(Locale.ITALIAN);
            } else if (MainActivity.Language.equals("chinesehk")) {
                setLanguage(Locale.TRADITIONAL_CHINESE);
            }
        }
    }

    /**
     * Sets the locale on this activity's Resources configuration and pushes it with
     * updateConfiguration, so later lookups through getResources() resolve strings for that
     * locale.
     */
    private void setLanguage(Locale locale) {
        final Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
    /**
     * Reads the key DefaultLanguage from the private preferences file of the same name, which
     * LanguageActivity writes; returns "" when no choice has been saved yet.
     */
    private String getDefaultLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "DefaultLanguage", Context.MODE_PRIVATE);
        return sharedPreferences.getString("DefaultLanguage", "");
    }


    /**
     * The default back handling already finishes this screen; HomePagerActivity is then started
     * explicitly, so leaving help always lands on the home pager instead of whichever screen
     * opened it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(HpleActivity.this, HomePagerActivity.class);
        startActivity(intent);
    }

    /**
     * position is the tapped row of the open tile's entries: the text shown is that entry's, under
     * the tile's title.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The heading changes from the tile's heading to the mDatas title picked by tile, and the
        // text panel replaces the list until the return button is pressed.
        text.setText(mDatas[tile]);
        isTileOpen = true;
        help_layout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tv_help.setText(helpData.get(position).getText());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
