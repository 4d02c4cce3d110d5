/*
 * Builds a custom title bar from a layout, using styled XML attributes for its icons and
 * background colour. The first button opens a dialog of action items that callers register through
 * addActionMenuItem; each row runs the listener stored at the same index. The app button opens a
 * dialog listing apps defined in resource arrays. Choosing one launches that app if it is
 * installed, or offers a market download if it is not. An optional second button and an optional
 * header text area are shown only when configured, and a click on the second button goes to a
 * MeteorActionBarListener.
 */
package org.velrolia.meteorlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrolia.formslib.R;

public class MeteorActionBar extends FrameLayout {

	/**
	 * The key arrays and id arrays are paired by position for SimpleAdapter, so each key's value
	 * is bound to the view id at the same index; reordering one array means reordering its
	 * partner.
	 */
	private static String[] appMenufrom = { "theName", "theDescription", "theImage" };
	private static int[] appMenuTo = { R.id.appDialogName, R.id.appDialogDescription, R.id.appDialogImage };
	private static String[] actionMenufrom = {"theActionIcon", "theActionDescription"};
	private static int[] actionMenuTo = {R.id.actionDialogImage, R.id.actionDialogName};
	private MeteorActionBarListener listener;
	
	/**
	 * actionListeners and fillActions are kept in step: the row at position n of the action dialog
	 * runs the listener at position n.
	 */
	private List<MeteorActionMenuListener> actionListeners = new ArrayList<MeteorActionBar.MeteorActionMenuListener>();
	List<HashMap<String, Object>> fillActions = new ArrayList<HashMap<String, Object>>();
	
	private Drawable appIconDrawable;
	private Drawable appLogoDrawable;
	private Drawable firstButtonIconDrawable;
	private Drawable secondButtonIconDrawable;
	private int bgcolor;
	public MeteorActionBar(Context context){
		super(context);
	}
	
	public MeteorActionBar(Context context, AttributeSet attrs){
		super(context, attrs);
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.MeteorActionBar);
        // Styleable indices: app icon, app logo, first button image, second button image, background color
        appIconDrawable = styled.getDrawable(0);
        appLogoDrawable = styled.getDrawable(1);
        firstButtonIconDrawable = styled.getDrawable(2);
        secondButtonIconDrawable = styled.getDrawable(3);
        // A colour of 0 is the default and means "no colour", so the background is left alone
        // further down.
        bgcolor = styled.getColor(4, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's views as children, which every
        // findViewById-based getter below relies on.
        inflater.inflate(R.layout.meteor_action_bar, this);
        getAppImage().setImageDrawable(appIconDrawable);
        getLogoImage().setImageDrawable(appLogoDrawable);
        
        // The first button and its separator are always made visible; a click always opens the
        // action menu and never reaches the listener.
        View rFirst = this.findViewById(R.id.ABMcenterMapImageWrapper);
        View rFirstSep = this.findViewById(R.id.ABMcenterMapImageSeparator);
        rFirstSep.setVisibility(View.VISIBLE);
        rFirst.setVisibility(View.VISIBLE);
        rFirst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActionMenu();
			}
		});
        // Without a configured icon, the first button falls back to the built-in menu drawable.
        if(firstButtonIconDrawable != null) {
        	this.getFirstImage().setImageDrawable(firstButtonIconDrawable);
        } else {
        	this.getFirstImage().setImageResource(R.drawable.title_menu_normal);
        }
        // The second button stays hidden unless an icon is supplied; its clicks are ignored until
        // setListener has been called.
        if(secondButtonIconDrawable != null) {
        	this.getSecondImage().setImageDrawable(secondButtonIconDrawable);
        	 View rSecond = this.findViewById(R.id.ABMrefreshImageWrapper);
             View rSecondSep = this.findViewById(R.id.ABMrefreshImageSeparator);
             rSecondSep.setVisibility(View.VISIBLE);
             rSecond.setVisibility(View.VISIBLE);
             rSecond.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				if(listener != null) {
     					listener.onSecondClicked();
     				}
     			}
     		});
        }        
        
        View appButton = this.findViewById(R.id.ABMradarImageWrapper);
        appButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				openAppMenu();
			}
		});
        if(bgcolor !=0 ) {
        	RelativeLayout rl = (RelativeLayout)findViewById(R.id.ABMmain);
        	rl.setBackgroundColor(bgcolor);
	    }        
        // Recycled only after every styled value has been read, since the TypedArray must not be
        // used afterwards.
        styled.recycle();
	}
	
    
    
    /**
     * The row index chosen in this dialog is also used as an index into appDialogPackages, so that
     * array has to follow the same order as appDialogNames.
     */
    private void openAppMenu() {
        
        new AlertDialog.Builder(getContext()).setTitle(R.string.choose_app)
                .setAdapter(new SimpleAdapter(  getContext(), getAppMenuData(), R.layout.app_dialog_item, 
        		appMenufrom, appMenuTo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doAppDialogAction(which);
                    }
                }).show();

    }
    
    public void openActionMenu() {
       openActionMenuInternal();
    }
    
    /**
     * The dialog reads fillActions when it opens, so it shows only items added before this call.
     */
    public void openActionMenuInternal() {
        new AlertDialog.Builder(getContext())
                .setAdapter(new SimpleAdapter(  getContext(), getActionMenuData(), R.layout.action_dialog_item, 
        		actionMenufrom, actionMenuTo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doActionDialogAction(which);
                    }
                }).show();

    }
    
	private void openMarketPreview(final String pack) {
		LayoutInflater li = LayoutInflater.from(getContext());
		View add = li.inflate(R.layout.market_preview, null);
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.market_preview_title)
				.setView(add)
				.setNeutralButton(R.string.mp_btn_download,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								Intent goToMarket = new Intent(Intent.ACTION_VIEW);
								goToMarket.setData(Uri.parse("market://details?id="	+ pack));
								getContext().startActivity(goToMarket);
							}
						}).create();
		dialog.show();
	}	
	
	/**
	 * The icon and description go into fillActions and the listener into actionListeners, one
	 * entry each, which keeps the two lists aligned by index; a null listener gives a row that
	 * does nothing when tapped.
	 */
	public void addActionMenuItem(int resString, int iconDrawable, MeteorActionMenuListener lst) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("theActionIcon", iconDrawable);
		item.put("theActionDescription", getContext().getString(resString));
		fillActions.add(item);
		actionListeners.add(lst);
	}

    private void doActionDialogAction(int which) {
    	MeteorActionMenuListener actionListener = actionListeners.get(which);
        if(actionListener != null) {
        	actionListener.menuActionClicked();	
        }
    	
	}
    
    /**
     * Choosing this app's own package, compared without regard to case, does nothing; any other
     * package is launched if installed or offered through the market preview.
     */
    private void doAppDialogAction(int which) {
        String pack = getContext().getResources().getStringArray(R.array.appDialogPackages)[which];
        String myPack = getContext().getApplicationContext().getPackageName();
        if( pack==null || myPack==null || myPack.equalsIgnoreCase(pack))
                return;
        if (checkAppPresent(pack)) {
                Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(pack);
                // CLEAR_TOP brings back an existing instance of the target activity and removes
                // the activities above it, instead of stacking a new copy.
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(LaunchIntent);
        } else {
                openMarketPreview(pack);
        }
    }
    /**
     * An app counts as installed when the package manager finds its application info; a
     * NameNotFoundException means it is missing.
     */
    private boolean checkAppPresent(String pack) {
            boolean present = false;
            try {
                    getContext().getPackageManager().getApplicationInfo(pack, 0 );
                    present = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return present;
    }

    /**
     * The loop is driven by the length of names, so descs and the image array need at least as
     * many entries; a missing image resource gives the id -1.
     */
    private List<? extends Map<String, ?>> getAppMenuData() {
		// Each item in the list will be a row
		List<HashMap<String, Object>> fillMaps = new ArrayList<HashMap<String, Object>>();

		String names[] = getContext().getResources().getStringArray( R.array.appDialogNames );
		String descs[] = getContext().getResources().getStringArray( R.array.appDialogDescriptions );
		TypedArray imgs = getResources().obtainTypedArray( R.array.appDialogImages);

		// For each app, create a HashMap with its name, description and image
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("theName", names[i]);
			map.put("theDescription", descs[i]);
			// "Return a new resource identifier for the given raw index in the typed array."
			map.put("theImage",	imgs.getResourceId(i, -1));
			fillMaps.add(map);
		}
		imgs.recycle();
		return fillMaps;
	}

	/**
	 * Returns the live list itself rather than a copy, so items added later show up the next time
	 * the menu opens.
	 */
	private List<? extends Map<String, ?>> getActionMenuData() {
		return fillActions;
	}

	/**
	 * Setting the text also reveals the header area and its separator.
	 */
	public void setHeaderText(String text) {
		TextView vw = (TextView)findViewById(R.id.ABMDateTextView);
		vw.setText(text);
		setHeaderVisible();
	}

	public ImageView getSecondImage() {
		return (ImageView)findViewById(R.id.ABMrefreshImage);
	}

	public ImageView getAppImage() {
		return (ImageView)findViewById(R.id.ABMradarImage);
	}

	public ImageView getLogoImage() {
		return (ImageView)findViewById(R.id.ABMmeteorLogoImage);
	}
	
	public ImageView getFirstImage() {
		return (ImageView)findViewById(R.id.ABMcenterMapImage);
	}

	/**
	 * Changing the header background colour also makes the header visible.
	 */
	public void setHeaderTextBG(int c) {
		View vw = (View)findViewById(R.id.ABMtimeLayout);
		vw.setBackgroundColor(c);
		setHeaderVisible();
	}

	public void setHeaderVisible() {
	    View vw = (View)findViewById(R.id.ABMtimeLayout);
	    vw.setVisibility(View.VISIBLE);
	    View vws = (View)findViewById(R.id.ABMtimeSeparator);
	    vws.setVisibility(View.VISIBLE);
	}	

	public void setListener(MeteorActionBarListener listener) {
		this.listener = listener;
	}

	public interface MeteorActionBarListener {
		void onSecondClicked();
	}
	
	public interface MeteorActionMenuListener {
		void menuActionClicked();
	}
	
	
}
