/*
 * Shows the delivery case list as pending, delivered and undelivered fragments that a bottom
 * navigation bar swaps into one container. onCreate loads the pending fragment first and shows the
 * user name and ID from DataBaseHandlerSelect as the action bar subtitle. Each tab press builds a
 * fresh fragment and sends it through fragmentTransaction under a short tag. Both the back key and
 * the action bar's home button open NewOptionsActivity and finish this activity.
 */
package sipl.shreeseva.newActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.sipl.shreeseva.R;

import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.fragments.DeliveredFragment;
import sipl.shreeseva.fragments.PendingFragment;
import sipl.shreeseva.fragments.UnDeliveredFragment;

public class NewCaseListActivity extends AppCompatActivity {

    DataBaseHandlerSelect baseHandlerSelect;
    FrameLayout frameLayout;
    /**
     * Returns true for the three known item IDs so the bar marks that item as selected; any other
     * ID returns false and leaves the current fragment in place.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener  = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    PendingFragment fragment=new PendingFragment();
                    fragmentTransaction(fragment,"P");
                    return true;
                case R.id.navigation_dashboard:
                    DeliveredFragment deliveredFragment=new DeliveredFragment();
                    fragmentTransaction(deliveredFragment,"D");
                    return true;
                case R.id.navigation_notifications:
                    UnDeliveredFragment unDeliveredFragment=new UnDeliveredFragment();
                    fragmentTransaction(unDeliveredFragment,"UN");
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_case_list);
        baseHandlerSelect = new    DataBaseHandlerSelect(this);
        PendingFragment firstFragment = new PendingFragment();
        // savedInstanceState is not checked, so after the activity is recreated the pending
        // fragment replaces whatever fragment was restored.
        fragmentTransaction(firstFragment,"P");
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("DeliveryList");
            // The subtitle reads as the name, a spaced dash, then the ID.
            getSupportActionBar().setSubtitle(baseHandlerSelect.GetUserName() + " - " + baseHandlerSelect.getUserID());
        }

        frameLayout=findViewById(R.id.frameFragment);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(NewCaseListActivity.this, NewOptionsActivity.class);
        startActivity(in);
        // Finishing here removes this screen, so NewOptionsActivity does not return to it on its
        // own back press.
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                Intent in = new Intent(NewCaseListActivity.this, NewOptionsActivity.class);
                startActivity(in);
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Shared by onCreate and every tab press; the tag (P, D or UN) is the name the fragment is
     * registered under in the fragment manager.
     */
    public void fragmentTransaction(Fragment fragment,String tag){

        FragmentTransaction t=getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in frameFragment, so only one tab's fragment is
        // attached at a time.
        t.replace(R.id.frameFragment,fragment,tag);
        // The transaction is not added to the back stack, so the back key never steps between tabs
        // and goes straight to onBackPressed.
        t.commit();
    }

}
