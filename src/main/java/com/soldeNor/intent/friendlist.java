/*
 * Shows the friend list by hosting one fragmentdodonlineuser in the
 * dod_mobile_friendlist_fragment_container view, passing MODE_FRIENDS_LIST (value 1) under the key
 * "MODE_FRIENDS_LIST" in its arguments. onCreate sets the layout before calling onCreateTabLayout,
 * because the transaction needs that container to exist.
 */
package com.soldeNor.intent;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.soldeNor.R;
import com.soldeNor.fragmentdodonlineuser;

public class friendlist extends Activity {
	int MODE_FRIENDS_LIST=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dod_mobile_friendlist);
        onCreateTabLayout();
    }

    public void onCreateTabLayout() {
		Fragment onlineUsersFragment=new fragmentdodonlineuser();
		    Bundle args = new Bundle(1);
		    args.putInt("MODE_FRIENDS_LIST", MODE_FRIENDS_LIST);
		    // Arguments must be set before the commit attaches the fragment.
		    onlineUsersFragment.setArguments(args);	
		FragmentManager fragmentManager=getFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.dod_mobile_friendlist_fragment_container, onlineUsersFragment);
		fragmentTransaction.commit();
	}

      @Override
      public void finish() {
        super.finish();
      }
}
