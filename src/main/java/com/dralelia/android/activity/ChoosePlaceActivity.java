/*
 * Shows a pinyin-sorted list of start or end areas taken from a JSON route table passed in the
 * launching Intent, and returns the chosen route to the caller. The addrType extra picks the mode:
 * 0 lists every key of the JSON object as a start area, and any other value lists the end areas
 * stored under the addrStart key. parseRouteData fills the rows shown and the RouteDataBean
 * entries in routes side by side. Sorting then reorders only the rows, so onItemClick finds the
 * route by name. The side bar scrolls to the first row whose sort letter matches the touched
 * letter.
 */
package com.dralelia.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dralelia.android.R;
import com.dralelia.android.adapter.CityListAdapter;
import com.dralelia.android.fragment.AreaCarFragment;
import com.dralelia.android.view.CharacterParser;
import com.dralelia.android.view.PinyinComparator;
import com.dralelia.android.view.SideBar;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.RouteDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoosePlaceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SectionIndexer {
    ListView listView;
    CityListAdapter adapter;
    private List<GroupMemberBean> groupMembers;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ImageView backButton;
    private TextView titleText;
    private RouteDataBean selectedRoute;
    private List<RouteDataBean> routes=new ArrayList<>();
    private SideBar sideBar;
    private  int selectedPosition=-1;
    private SharedPreferences usualPlacesPrefs;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }


    /**
     * Builds the list rows and fills routes, one entry per row and in the same order. Any JSON
     * error, including a missing key or an empty array, makes it return an empty list. It needs
     * titleText to be bound already.
     */
    public List<GroupMemberBean> parseRouteData(){
        selectedRoute=new RouteDataBean();
        List<GroupMemberBean> data;
        try{

            JSONObject jsonObject=new JSONObject(getIntent().getStringExtra("data"));
            data=new ArrayList<>();

            // Only addrType 0 gives start mode; any other value, not just 1, takes the end-area
            // branch.
            if(getIntent().getIntExtra("addrType",0)==0) {
                titleText.setText("起点区域");

                Iterator<String> iterator = jsonObject.keys();
                List<String> startAddrs=new ArrayList<>();
                int i=0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    startAddrs.add(key);
                    if(getIntent().getStringExtra("addrStart")!=null && getIntent().getStringExtra("addrStart").equals(key)) {
                    }
                    // Each start key maps to an array of routes, and its sort letter comes from
                    // the second field of the first element. A key with an empty array throws, and
                    // the whole result becomes empty.
                    JSONArray routeArray = jsonObject.getJSONArray(key);
                    JSONObject routeInfo = routeArray.getJSONObject(0);
                    String firstLetter=routeInfo.getString("second");

                    GroupMemberBean member=new GroupMemberBean();
                    member.setName(key);
                    member.setSortLetters(firstLetter);
                    data.add(member);


                    RouteDataBean routeBean = new RouteDataBean();
                    routeBean.setStartAddr(key);
                    // Start entries carry no route data yet: no price or end address, discount 1.0
                    // and an empty hint.
                    routeBean.setId(-1);//起点区域不设置线路id，默认为-1
                    routeBean.setPrice(null);
                    routeBean.setEndAddr(null);
                    routeBean.setDiscount(1.0);
                    routeBean.setHint("");
                    routes.add(routeBean);
                    i++;
                }

            }else{
                titleText.setText("终点区域");

                // The "addrStart" extra must name a key present in the JSON, or getJSONArray
                // throws and the method returns an empty list.
                String startAddr=getIntent().getStringExtra("addrStart");
                JSONArray jsonArray=jsonObject.getJSONArray(startAddr);
                String[]endAddrs=new String[jsonArray.length()];
                // Each element is one route out of the start area: end_addr becomes the row name
                // and the first field the sort letter.
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject object = jsonArray.getJSONObject(k);
                    int routeId = object.getInt("id");
                    String price=object.getString("price");
                    double discount=object.getDouble("discount");
                    // optString gives an empty string when notice is absent; the get calls for the
                    // other fields throw when theirs are missing.
                    String hint=object.optString("notice");
                    String endAddr=object.getString("end_addr");
                    endAddrs[k]=object.getString("end_addr");
                    String firstLetter=object.getString("first");
                    GroupMemberBean member=new GroupMemberBean();
                    member.setName(endAddr);
                    member.setSortLetters(firstLetter);
                    data.add(member);

                    RouteDataBean routeBean=new RouteDataBean();
                    routeBean.setDiscount(discount);
                    routeBean.setEndAddr(endAddrs[k]);
                    routeBean.setStartAddr(startAddr);
                    routeBean.setId(routeId);
                    routeBean.setPrice(price);
                    routeBean.setStartAddr(getIntent().getStringExtra("addrStart"));
                    routeBean.setHint(hint);
                    routes.add(routeBean);

                }

                selectedRoute=null;
            }
        }catch (Exception e){

            // The rows built before the error are dropped, while routes keeps any entries already
            // added.
            data=new ArrayList<>();
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below has to run before setContentView, which Android enforces.
        super.onCreate(savedInstanceState);
        //全透明实现
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Status bar colour depends on API level. 22 and up set the colour directly, and 19 to 21
        // use a translucent status bar with SystemBarTintManager drawing the colour behind it.
        // Anything older also calls StatusBarUtil first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.actionBarColor));
        }else if (Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT_WATCH
                ||Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
            setTranslucentFlag(this,true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.actionBarColor);
        }else{
            StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.actionBarColor));
            setTranslucentFlag(this,true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.actionBarColor);
        }
        setContentView(R.layout.activity_choose_place);
        usualPlacesPrefs=getSharedPreferences("often_use", Context.MODE_PRIVATE);
        listView = (ListView) this.findViewById(R.id.country_lvcountry);
        backButton=(ImageView)findViewById(R.id.back_btn);
        titleText=(TextView)findViewById(R.id.title_text);

        sideBar = (SideBar)findViewById(R.id.sidrbar);


        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // The listener uses adapter, which is assigned further down in onCreate; it only fires on
        // a touch, after onCreate has returned.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter, so the list stays where it is.
                if (position != -1)
                {
                    listView.setSelection(position);
                }
            }
        });
        // Must come after the view lookups, because parseRouteData writes the title into
        // titleText.
        groupMembers=parseRouteData();
        // Sorting reorders only groupMembers; routes stays in parse order.
        Collections.sort(groupMembers, pinyinComparator);
        adapter = new CityListAdapter(this,groupMembers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        backButton.setOnClickListener(this);


    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort letter's char code, so a row sorted under A gives 65, the kind of
        // value getPositionForSection compares against.
        return groupMembers.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < groupMembers.size(); i++)
        {
            // The row letter is upper-cased, so a touched 'A' matches rows sorted under 'a' or
            // 'A'; the first such row is returned.
            if (groupMembers.get(i).getSortLetters().toUpperCase().charAt(0) == section)
            {
                return i;
            }
        }

        return -1;
    }
    @Override
    public Object[] getSections() {
        // No section objects are offered to the ListView.
        return null;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the sorted groupMembers, so the route is looked up by name rather than
        // by index.
        GroupMemberBean bean=groupMembers.get(position);
        int addrType=getIntent().getIntExtra("addrType",0);
        RouteDataBean selectedBean=null;
        // The first route with a matching name wins. For an addrType other than 0 or 1 nothing
        // matches and the returned bean is null.
        for (RouteDataBean routeBean:routes){
            if(addrType==0){
                if(bean.getName().equals(routeBean.getStartAddr())) {
                    selectedBean= routeBean;
                    break;
                }
            }else if(addrType==1){
                if(bean.getName().equals(routeBean.getEndAddr())){
                    selectedBean=routeBean;
                    break;
                }
            }
        }

        Intent intent=new Intent();
        intent.putExtra("bean",selectedBean);
        intent.putExtra("addrType",addrType);
        intent.putExtra("data",getIntent().getStringExtra("data"));
        // Both modes return the same result code. addrType goes back so the two can be told apart,
        // and the original JSON string is returned along with it.
        setResult(AreaCarFragment.RESPONSE_START_AREA,intent);
        finish();
    }
}
