/*
 * Shows a searchable list of launchable apps and returns the one the user taps to the caller.
 * onCreate reads the caller's extras and loads every launcher-category activity through the
 * PackageManager. It then shows them through an IconListAdapter bound to filteredApps, which the
 * search watcher refills in place. A tap builds a result intent whose extras depend on whether a
 * position extra was given, sets RESULT_OK and finishes.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.AppInfo;
import talnotix.pclauncher.model.adapters.IconListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppsListActivity extends Activity {

    private ListView listView;

    private List<AppInfo> apps;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced, followed by notifyDataSetChanged.
     */
    private ArrayList<AppInfo> filteredApps = new ArrayList<>();
    IconListAdapter adapter;

    String name, section;
    int position;
    boolean isTaskBar;


    /**
     * Fills apps with one AppInfo per launcher activity, clearing and reusing the list on a repeat
     * call. Any exception is printed, and the list keeps whatever entries were added before it.
     */
    private void loadApps(){
        try {
            // Clear any previous values
            PackageManager packageManager = getPackageManager();
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<>();
            }

            // Get a list of all the launchable apps
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(main, 0);

            for (ResolveInfo info : infos) {
                AppInfo appInfo = new AppInfo();
                appInfo.label = info.loadLabel(packageManager).toString();
                appInfo.packageName = info.activityInfo.packageName;
                appInfo.activityInfo = info.activityInfo;
                apps.add(appInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps apps whose label starts with the query, ignoring case; e.g. the query ca matches
     * Calculator and Camera but not Music Cast.
     */
    private void filterApps(String s){
        ArrayList<AppInfo> filtered = new ArrayList<>();
        for(int i = 0;i < apps.size(); i++){
            if (apps.get(i).label.toLowerCase().startsWith(s.toLowerCase())){
                filtered.add(apps.get(i));
            }
        }

        filteredApps.clear();
        filteredApps.addAll(filtered);
        adapter.notifyDataSetChanged();
    }

    private void setupViews(){
        ((EditText)findViewById(R.id.search_field)).addTextChangedListener(new SearchTextWatcher());

        listView = (ListView)findViewById(R.id.apps_list);
        // Must run after loadApps, because it copies apps into filteredApps and apps is null until
        // loadApps creates it.
        filteredApps.clear();
        filteredApps.addAll(apps);
        adapter = new IconListAdapter(this, filteredApps);
        listView.setAdapter(adapter);
    }

    private void setupListeners(){
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);

        name = getIntent().getStringExtra("name");
        section = getIntent().getStringExtra("section");
        isTaskBar = getIntent().getBooleanExtra("isTaskBar", true);
        // A position of -1 means no position was passed; ItemClickListener uses this to choose
        // which extras to return.
        position = getIntent().getIntExtra("position", -1);

        loadApps();
        setupViews();
        setupListeners();
    }


    class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // An empty query restores the full list without running the prefix filter.
            if (s.toString().equals("")){
                filteredApps.clear();
                filteredApps.addAll(apps);
                adapter.notifyDataSetChanged();
            }else{
                filterApps(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * Inside onItemClick the parameter position is the tapped row in filteredApps, while
     * AppsListActivity.this.position is the extra received at start.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();

            // With a position extra, the result carries that position, the tapped app's label as
            // name, the section, and the app's package and activity. Without it, the caller's name
            // extra is echoed back with the package, activity and isTaskBar flag.
            if (AppsListActivity.this.position != -1){
                intent.putExtra("position", AppsListActivity.this.position);
                intent.putExtra("name", filteredApps.get(position).label);
                intent.putExtra("section", section);
                intent.putExtra("pkg", filteredApps.get(position).packageName);
                intent.putExtra("activity_info", filteredApps.get(position).activityInfo.name);
            }else{
                intent.putExtra("name", name);
                intent.putExtra("pkg", filteredApps.get(position).packageName);
                intent.putExtra("activity_info", filteredApps.get(position).activityInfo.name);
                intent.putExtra("isTaskBar", isTaskBar);
            }

            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
