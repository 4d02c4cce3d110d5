/*
 * Lists saved positions from PositionStore below a fixed header row at list position 0, and lets
 * the user create, edit, remove and enable them. Because of the header, list position n maps to
 * store index n-1 in the adapter. Tapping the header, or choosing edit from a row's context menu,
 * opens an AlertDialog whose OK listener writes the fields into a Position, adding a new one at
 * the front when none was given. Edits, removals and checkbox changes call persistPositions; edits
 * and removals also redraw the list from the shared app.positions.
 */
package org.velrolia.meteor;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class PositionManager extends ListActivity {
	
	/**
	 * These are used as menu group ids, so onContextItemSelected tells the two actions apart by
	 * getGroupId.
	 */
	private static final int ACTION_POSITION_REMOVE = 0;
	private static final int ACTION_POSITION_EDIT = 1;
	private PositionStore app;
	PMListAdapter listAdapter;
	ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = PositionStore.getInstance(this);
        // Reloads the stored positions into the shared store on each create, before the adapter
        // reads them.
        app.positions = app.loadAll();
        listAdapter = new PMListAdapter(this);
        setListAdapter(listAdapter);
        listView = getListView();
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only the header row responds to a tap; -1 makes createEditDialog start a new
				// position.
				if (pos==0)
				   createEditDialog(-1);
				
			}

		});
        // Long presses on rows then reach onCreateContextMenu.
        registerForContextMenu(listView);
    }
    
    /**
     * OK handler for the edit dialog; position is null for a new entry, and vw is the dialog view
     * whose fields are read on click.
     */
    class PMDialogListener implements DialogInterface.OnClickListener {

    	Position position;
    	View vw;
    	
    	public PMDialogListener(Position position, View vw) {
			this.position = position;
			this.vw = vw;
		}
    	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The new Position goes to the front, so it shows right below the header at list
			// position 1.
			if (position==null) {
				position = new Position();
				app.positions.addFirst(position);
			}
			fillInDialog(vw, position);
			app.persistPositions();
			listAdapter.notifyDataSetChanged();
			
		}

		protected void fillInDialog(View add, Position p) {
			EditText nameE = (EditText) add.findViewById(R.id.PMPositionNameEdit);
	        EditText latE = (EditText) add.findViewById(R.id.PMLatEdit);
	        EditText lonE = (EditText) add.findViewById(R.id.PMLonEdit);
	        
	        String name = nameE.getText().toString();
	        String latS = latE.getText().toString();
	        String lonS = lonE.getText().toString();
	        // Blank coordinates become 0.0, and text that is not a number also becomes 0.0 through
	        // parseCoord, so a coordinate is never null.
	        if (latS==null || "".equals(latS)) {
	        	latS="0.0";
	        }
	        if (lonS==null || "".equals(lonS)) {
	        	lonS="0.0";
	        }
	        Double lat = parseCoord(latS);
	        Double lon = parseCoord(lonS);
	        // An empty name is replaced by the localized unnamed string.
	        if (name==null || "".equals(name))
	        	name = getString(R.string.unnamed);
	        p.setName(name);
	        p.setLat(lat);
	        p.setLon(lon);
			
		}

		private Double parseCoord(String s) {
			try {
				return Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return 0.0;
			}
		}
   
    }
    
    private void fillInPosition(View sv, Position p) {
        TextView tv = (TextView)sv.findViewById(R.id.mAreaText);
        CheckBox chb = (CheckBox) sv.findViewById(R.id.PositionCheckBox);
        TextView ll = (TextView)sv.findViewById(R.id.mConditionsText);
   	    
        String strLat = getString(R.string.lat);
        String strLon = getString(R.string.lon);
        String strll = p.getLat() + strLat + " " + p.getLon() + strLon;
	    
        ll.setText(strll);
        tv.setText(p.getName());
        // The tag is set before setChecked because setChecked can fire checkboxListener, which
        // reads the tag; with the old tag, a recycled row would write this state onto the previous
        // Position.
        chb.setTag(p);
        chb.setChecked(p.isEnabled());
        // The row tag lets onCreateContextMenu find the Position for its header title.
        sv.setTag(p);
    }
    
    

	/**
	 * id is a list position, not a store index; 0 or less means create, and for id > 0 getItem
	 * maps it to positions.get(id - 1), so id 3 edits the third stored position.
	 */
	protected void createEditDialog(int id) {
    	Position p = null;
		if (id>0)
        	p = (Position) listAdapter.getItem(id);
        
        // The same view goes to PMDialogListener, which reads the typed values when OK is pressed.
        final View add = LayoutInflater.from(this)
        		.inflate(R.layout.adddialog, null);
		
        int title = R.string.create_geopoint;
        if (p!=null) {
        	EditText name = (EditText) add.findViewById(R.id.PMPositionNameEdit);
        	EditText lat = (EditText) add.findViewById(R.id.PMLatEdit);
            EditText lon = (EditText) add.findViewById(R.id.PMLonEdit);
            
            name.setText(p.getName());
            lat.setText(p.getLat() + "");
            lon.setText(p.getLon() + "");
            title = R.string.editpoint;
        }

        new AlertDialog.Builder(PositionManager.this)
                .setIcon(android.R.drawable.ic_dialog_map)
                .setTitle(title)
                .setView(add)
                .setPositiveButton(R.string.btn_ok, new PMDialogListener(p, add))
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            // Cancel closes the dialog and saves nothing.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();

		
	}

	/**
	 * Adapter over app.positions with one header row first; it keeps a single header view and
	 * inflates location rows sharing one checkbox listener.
	 */
	public class PMListAdapter extends BaseAdapter{

		Context mContext;
		CompoundButton.OnCheckedChangeListener checkboxListener;
		
		View add;
		
		PMListAdapter(Context c) {
			mContext = c;
			// Attached to each inflated row checkbox; it sets the enabled flag of the Position in
			// the checkbox tag and persists at once, without redrawing the list.
			checkboxListener = new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Position p = (Position) buttonView.getTag();
					if (p!=null) {
						p.setEnabled(isChecked);
						app.persistPositions();
					}
				}
				
			};
		}
		
		@Override
		public int getCount() {
			// One extra for the header, so an empty store still shows one row.
			return app.positions.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Position 0 would ask for index -1; callers only pass positions of 1 or more.
			return app.positions.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View sv;
			// The header view is inflated once and reused at position 0.
			if (position<1) {
				if (add==null)
					add = 
					 LayoutInflater.from(mContext).inflate(R.layout.add,parent,false);
				sv = add;
			}
			else {
				Position p = (Position) getItem(position);
		        // A recycled header view lacks the location layout, so a new row is inflated
		        // instead of reusing it.
		        if (convertView == null || convertView == add) {
		            sv = LayoutInflater.from(mContext).inflate(R.layout.location, parent, false);
		            CheckBox chb = (CheckBox) sv.findViewById(R.id.PositionCheckBox);
		            chb.setOnCheckedChangeListener(checkboxListener);
		        } else {
		            sv = convertView;
		        }
		        fillInPosition(sv,p);
			}
	        return sv;
		}
		
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	// The header row gets no menu. Each item keeps the list position as its item id and the
    	// action as its group id.
    	if (mi.position!=0 && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
    		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
    		Position data = (Position) acmi.targetView.getTag();
	        menu.add(ACTION_POSITION_REMOVE, mi.position, 0, R.string.removepoint);
	        menu.add(ACTION_POSITION_EDIT, mi.position, 0, R.string.editpoint);
	        menu.setHeaderTitle(data.getName());
    	}
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int idx = item.getItemId();
		// The item id is a list position, which getItem turns into a store index by subtracting
		// one.
		Position p = (Position) listAdapter.getItem(idx);
		if (item.getGroupId()==ACTION_POSITION_REMOVE) {
			app.positions.remove(p);
			app.persistPositions();
		}
		else if (item.getGroupId()==ACTION_POSITION_EDIT) {
			createEditDialog(idx);
		}
		listAdapter.notifyDataSetChanged();
		// Returning false lets normal context menu handling continue.
		return false;
	}    

	@Override
	public void finish() {
		super.finish();
	}
    
}
