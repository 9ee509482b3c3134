/*
 * Shows and sells two upgrade lines, a crop tool and a selling tool, on a fragment whose views are
 * looked up on the hosting activity. Progress lives in SharedPreferences as decimal strings: cash,
 * the level and next cost of each line, and the per-click crop and cash values. onActivityCreated
 * seeds missing keys, redraws the owned tiers through the restore methods and wires two buttons. A
 * purchase spends cash, raises the level and cost, then calls the matching set method, which adds
 * tier bonuses and posts the new click value as a sticky EventBus event. Cash and maximum cash
 * arrive as sticky events while the fragment is started, and format abbreviates large numbers for
 * display.
 */
package com.elratix.tycoon.farmertycoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTools extends Fragment{

	/**
	 * Events reach the two subscribers below only when posted to this same default bus, and the
	 * click values this class posts go out on it too.
	 */
	private EventBus bus = EventBus.getDefault();

	/**
	 * Sorted thresholds for format: each key is the smallest value that takes its suffix, and the
	 * TreeMap lets floorEntry find the highest threshold not above a number.
	 */
	private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
	static {
		suffixes.put(1_000L, "k");
		suffixes.put(1_000_000L, "Mio");
		suffixes.put(1_000_000_000L, "Tr");
		suffixes.put(1_000_000_000_000L, "Qa");
		suffixes.put(1_000_000_000_000_000L, "P");
		suffixes.put(1_000_000_000_000_000_000L, "E");
	}

	/**
	 * Views found on the activity in onActivityCreated; the event handlers write to
	 * CashFragmentTools and CashMax, and onActivityCreated runs before onStart registers on the
	 * bus, so they are set before any sticky event is delivered.
	 */
	public TextView CashFragmentTools;
	public TextView CashMax;
	public TextView CurrentCropToolIncrease;
	public TextView CurrentSellingToolIncrease;
	/**
	 * Owned levels of the two lines, 0 meaning none; the set and restore methods choose tiers from
	 * these fields, so each is updated before those calls.
	 */
	public int CurrentCropTool;
	public int CurrentCashTool;
	public int ClickingPower;
	CountDownTimer countDownTimer;
	
	/**
	 * Each seeding step in onActivityCreated replaces editor with a new one; the click handlers
	 * and the set and restore methods use whichever editor the field holds at that time.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Every value under these keys is stored as a decimal string and parsed on read.
	 */
	public static final String APP_PREFERENCES = "mysettings";
	public static final String C_CASH = "C_CASH"; 
	public static final String C_CURRENTMAXCASH = "C_CURRENTMAXCASH";
	public static final String C_CURRENTCASHTOOL = "C_CURRENTCASHTOOL";
	public static final String C_CURRENTCROPTOOL = "C_CURRENTCROPTOOL";
	public static final String C_CLICKPRODUCE = "C_CLICKPRODUCE";
	public static final String C_CLICKCASH = "C_CLICKCASH";
	public static final String C_CURRENTCASHTOOLCOST = "C_CURRENTCASHTOOLCOST"; 
	public static final String C_CURRENTCROPTOOLCOST = "C_CURRENTCROPTOOLCOST"; 

	/**
	 * Cash and maximum cash as loaded at start, used only for the first display.
	 */
	BigInteger ccash;
	long cmaxcash;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_tools, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		CashFragmentTools = (TextView) getActivity().findViewById(R.id.CASHFRAGMENTTOOLS);

		preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);	
		editor = preferences.edit();


		// Cash reads as 0 when never saved; it is parsed as a BigInteger and then passed through
		// its string form to Long.parseLong for format, so it has to fit in a long.
		String c_cash = preferences.getString(C_CASH, "0");
		ccash = new BigInteger(c_cash);
		CashFragmentTools.setText("" + format(Long.parseLong(String.valueOf(ccash))));

		editor = preferences.edit();
		// Seeds the maximum cash and both tool costs with 1000 only when the key is missing or
		// empty; apply updates the in-memory values at once, so the reads below already see them.
		if(preferences.getString(C_CURRENTMAXCASH,"").equals("")){
			editor.putString(C_CURRENTMAXCASH,"1000");
			editor.apply();
		}	

		editor = preferences.edit();
		if(preferences.getString(C_CURRENTCASHTOOLCOST,"").equals("")){
			editor.putString(C_CURRENTCASHTOOLCOST,"1000");
			editor.apply();
		}
		editor = preferences.edit();
		if(preferences.getString(C_CURRENTCROPTOOLCOST,"").equals("")){
			editor.putString(C_CURRENTCROPTOOLCOST,"1000");
			editor.apply();
		}


		CashMax = (TextView) getActivity().findViewById(R.id.CASHMAXFRAGMENTTOOLS);
		// The key was seeded above, so the 10000 default is not reached.
		String CashMaxTakes = preferences.getString(C_CURRENTMAXCASH,"10000");
		cmaxcash = Long.valueOf(CashMaxTakes);
		CashMax.setText(""+ format(Long.parseLong(String.valueOf(cmaxcash))));


		CurrentCropToolIncrease = (TextView) getActivity().findViewById(R.id.current_crop_tool_increase);
		CurrentSellingToolIncrease = (TextView) getActivity().findViewById(R.id.current_sellingtool_increase);
	
		final Button IncreaseCropTool = (Button) getActivity().findViewById(R.id.current_croptool_button);

		// The level is loaded before restoreCurrentCropTool because that method picks tiers from
		// the field; a missing key reads as 0, so nothing is drawn.
		String s = preferences.getString(C_CURRENTCROPTOOL,"0");
		CurrentCropTool = Integer.parseInt(s);
		// Restore only redraws and re-posts the stored click value; calling setCurrentCropTool
		// here would add the tier bonuses again on every start.
		restoreCurrentCropTool();

		final Button IncreaseCashTool = (Button) getActivity().findViewById(R.id.current_sellingtool_button);

		String strCashTool = preferences.getString(C_CURRENTCASHTOOL,"0");
		CurrentCashTool = Integer.parseInt(strCashTool);
		restoreCurrentCashTool();
		
		preferences = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);	
		editor = preferences.edit();
		// The key is written only when it is missing, so a saved level is never reset.
		if(preferences.getString(C_CURRENTCROPTOOL,"").equals("")){
			editor.putString(C_CURRENTCROPTOOL,"0");
			editor.apply();
		}

		IncreaseCropTool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String strCash = preferences.getString(C_CASH,"");
				long Money = Long.parseLong(strCash);
				String strToolCost = preferences.getString(C_CURRENTCROPTOOLCOST,"1000");
				long ToolCost = Long.parseLong(strToolCost);
				// Cash equal to the cost is enough, leaving 0. Example: with cash 1500 and cost
				// 1000, the level goes from 0 to 1, cash becomes 500 and the next cost 25000.
				if (Money >= ToolCost)		
				{

					// The level is re-read from preferences rather than taken from the field. Its
					// key is seeded with "0" further down in this method, before any click can
					// arrive; after a Reset cleared it, it reads as "0" too.
					String s = preferences.getString(C_CURRENTCROPTOOL,"0");
					CurrentCropTool = Integer.parseInt(s);
					CurrentCropTool = CurrentCropTool+1;	
					long NewCash = (Money-ToolCost);
					editor.putString(C_CURRENTCROPTOOL,String.valueOf(CurrentCropTool));
					// Each purchase multiplies the next cost by 25: 1000, 25000, 625000, 15625000.
					editor.putString(C_CURRENTCROPTOOLCOST,String.valueOf((ToolCost*25)));
					editor.putString(C_CASH,String.valueOf(NewCash));
				
					// apply comes before setCurrentCropTool because that method reads the new cost
					// back from preferences for its label.
					editor.apply();

					
					// Adds the bonuses for the new level and posts the result; the following cast
					// requires the host activity to be a MainActivity.
					setCurrentCropTool();
					((MainActivity) getActivity()).AchievementFirstFarmToolsUpgrade();
				
				}
			}
		});

		// The selling level starts at 0 and both per-click values at 1; the set and restore
		// methods parse the click keys with an empty default, so these must be present before any
		// tier block runs.
		editor = preferences.edit();
		if(preferences.getString(C_CURRENTCASHTOOL,"").equals("")){
			editor.putString(C_CURRENTCASHTOOL,"0");
			editor.apply();
		}
		editor = preferences.edit();
		if(preferences.getString(C_CLICKPRODUCE,"").equals("")){
			editor.putString(C_CLICKPRODUCE,"1");
			editor.apply();
		}
		editor = preferences.edit();
		if(preferences.getString(C_CLICKCASH,"").equals("")){
			editor.putString(C_CLICKCASH,"1");
			editor.apply();
		}

		IncreaseCashTool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


						
				String strCash = preferences.getString(C_CASH,"");
				long Money = Long.parseLong(strCash);
				String strToolCost = preferences.getString(C_CURRENTCASHTOOLCOST,"1000");
				long ToolCost = Long.parseLong(strToolCost);
				// Same rule as the crop button with its own cost key: cash must reach the cost,
				// the cost is then multiplied by 25 and the difference kept as cash.
				if (Money >= ToolCost)		
				{

					String s = preferences.getString(C_CURRENTCASHTOOL,"0");
					CurrentCashTool = Integer.parseInt(s);
					CurrentCashTool = CurrentCashTool+1;	
					long NewCash = (Money-ToolCost);
					editor.putString(C_CURRENTCASHTOOL,String.valueOf(CurrentCashTool));
					editor.putString(C_CASH,String.valueOf(NewCash));
					editor.putString(C_CURRENTCASHTOOLCOST,String.valueOf((ToolCost*25)));
					editor.apply();
					// Needs the level and cost written above; it adds the selling tier bonuses to
					// C_CLICKCASH and posts the sum.
					setCurrentCashTool();
					((MainActivity) getActivity()).AchievementFirstSellingToolsUpgrade();

					
				}
			}
		});

	}		


	// Shows the current crop tool and adds the bonus of each owned level to the click production
	public void setCurrentCropTool()

	{
		
		// The cost label shows the next cost, which is already multiplied by 25 when called from a
		// purchase.
		TextView Textview_Current_CropTool = (TextView)getActivity().findViewById(R.id.current_croptool_textview);
		ImageView CurrentView_ImageCropTool = (ImageView)getActivity().findViewById(R.id.current_image_croptool);
		TextView Textview_Current_Croptool_Cost = (TextView)getActivity().findViewById(R.id.current_croptool_cost);

		// The checks are separate ifs, not else-ifs, so a level runs every block up to itself:
		// label and image end on the highest tier, and the bonuses of all lower tiers are added as
		// well. Example: from a click value of 1, buying level 1 adds 10 to give 11; buying level
		// 2 then adds 10 and 100 to give 121.
		if (CurrentCropTool >= 1)
		{
			Textview_Current_CropTool.setText("Walking Harvester");
			CurrentView_ImageCropTool.setImageResource(R.drawable.automatedthingwhiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			// Each block reads the value the previous block applied, since apply updates the
			// in-memory preferences at once, so the bonuses accumulate within one call.
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""))+10;
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			// A sticky post keeps the latest value on the bus, so a subscriber that registers
			// later still receives it.
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));

		}

		if (CurrentCropTool >= 2)
		{
			Textview_Current_CropTool.setText("Old Tractor");
			CurrentView_ImageCropTool.setImageResource(R.drawable.tractor2whiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""))+100;
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

		if (CurrentCropTool >= 3)
		{
			Textview_Current_CropTool.setText("New Tractor");
			CurrentView_ImageCropTool.setImageResource(R.drawable.tractorwhiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""))+1000;
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

		if (CurrentCropTool >= 4)
		{
			Textview_Current_CropTool.setText("Old Harvester");
			CurrentView_ImageCropTool.setImageResource(R.drawable.harvesterwhiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""))+100000;
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

		// Levels above 5 draw this same tier and add all five bonuses again on each purchase.
		if (CurrentCropTool >= 5)
		{
			Textview_Current_CropTool.setText("Latest Harvester");
			CurrentView_ImageCropTool.setImageResource(R.drawable.movingdevice2);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""))+10000000;
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}
	
	}

	// Shows the current selling tool and adds the bonus of each owned level to the click cash
	public void setCurrentCashTool()
	{

		TextView Textview_Current_Cashtool = (TextView)getActivity().findViewById(R.id.current_sellingtool_textview);
		ImageView CurrentView_Image_Cashtool = (ImageView)getActivity().findViewById(R.id.current_image_sellingtool);
		TextView Textview_Current_Cashtool_Cost = (TextView)getActivity().findViewById(R.id.current_sellingtool_cost);

		// Same cumulative pattern as the crop tiers with four tiers and bonuses 10, 100, 1000 and
		// 100000: from 1, level 1 gives 11 and level 2 then gives 121.
		if (CurrentCashTool >= 1)
		{
			Textview_Current_Cashtool.setText("Truck");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.truckwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""))+10;
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}

		if (CurrentCashTool >= 2)
		{
			Textview_Current_Cashtool.setText("Market Stall");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.marketstallwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""))+100;
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}

		if (CurrentCashTool >= 3)
		{
			Textview_Current_Cashtool.setText("Local Store");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.shopwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""))+1000;
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}

		// Levels above 4 keep this tier and add all four bonuses on each purchase.
		if (CurrentCashTool >= 4)
		{
			Textview_Current_Cashtool.setText("Supermarket");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.supermarketwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""))+100000;
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}

	}

	// Restores the displayed crop tool without adding its bonus again
	public void restoreCurrentCropTool()
	{

		// Each block writes back the value it just read, so the stored click value stays the same;
		// the blocks only set label, image and cost and post the saved value once per owned tier.
		TextView Textview_Current_CropTool = (TextView)getActivity().findViewById(R.id.current_croptool_textview);
		ImageView CurrentView_ImageCropTool = (ImageView)getActivity().findViewById(R.id.current_image_croptool);
		TextView Textview_Current_Croptool_Cost = (TextView)getActivity().findViewById(R.id.current_croptool_cost);

		// At level 0 no block runs, so nothing is posted and the layout keeps its defaults.
		if (CurrentCropTool >= 1)
		{
			Textview_Current_CropTool.setText("Walking Harvester");
			CurrentView_ImageCropTool.setImageResource(R.drawable.automatedthingwhiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""));
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));

		}

		if (CurrentCropTool >= 2)
		{
			Textview_Current_CropTool.setText("Old Tractor");
			CurrentView_ImageCropTool.setImageResource(R.drawable.tractor2whiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""));
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

		if (CurrentCropTool >= 3)
		{
			Textview_Current_CropTool.setText("New Tractor");
			CurrentView_ImageCropTool.setImageResource(R.drawable.tractorwhiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""));
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

		if (CurrentCropTool >= 4)
		{
			Textview_Current_CropTool.setText("Old Harvester");
			CurrentView_ImageCropTool.setImageResource(R.drawable.harvesterwhiteround);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""));
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

		if (CurrentCropTool >= 5)
		{
			Textview_Current_CropTool.setText("Latest Harvester");
			CurrentView_ImageCropTool.setImageResource(R.drawable.movingdevice2);
			Textview_Current_Croptool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCROPTOOLCOST, "")))); 
			long newClickCrop = Long.parseLong(preferences.getString(C_CLICKPRODUCE,""));
			editor.putString(C_CLICKPRODUCE,String.valueOf(newClickCrop));
			editor.apply();
			CurrentCropToolIncrease.setText(preferences.getString(C_CLICKPRODUCE,""));
			bus.postSticky(new ClickCrops(String.valueOf(newClickCrop)));
		}

	}

	// Restores the displayed selling tool without adding its bonus again
	public void restoreCurrentCashTool()
	{

		TextView Textview_Current_Cashtool = (TextView)getActivity().findViewById(R.id.current_sellingtool_textview);
		ImageView CurrentView_Image_Cashtool = (ImageView)getActivity().findViewById(R.id.current_image_sellingtool);
		TextView Textview_Current_Cashtool_Cost = (TextView)getActivity().findViewById(R.id.current_sellingtool_cost);

		// Same redraw as restoreCurrentCropTool for the four selling tiers: C_CLICKCASH is read,
		// written back unchanged and posted, so no bonus is added.
		if (CurrentCashTool >= 1)
		{
			Textview_Current_Cashtool.setText("Truck");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.truckwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""));
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}
		if (CurrentCashTool >= 2)
		{
			Textview_Current_Cashtool.setText("Market Stall");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.marketstallwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""));
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}
		if (CurrentCashTool >= 3)
		{
			Textview_Current_Cashtool.setText("Local Store");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.shopwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""));
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}
		if (CurrentCashTool >= 4)
		{
			Textview_Current_Cashtool.setText("Supermarket");
			CurrentView_Image_Cashtool.setImageResource(R.drawable.supermarketwhiteround);
			Textview_Current_Cashtool_Cost.setText(format(Long.valueOf(preferences.getString(C_CURRENTCASHTOOLCOST, "")))); 
			long newClickCash = Long.parseLong(preferences.getString(C_CLICKCASH,""));
			editor.putString(C_CLICKCASH,String.valueOf(newClickCash));
			editor.apply();
			CurrentSellingToolIncrease.setText(preferences.getString(C_CLICKCASH,""));
			bus.postSticky(new ClickCash(String.valueOf(newClickCash)));
		}

	}
	@Override
	public void onStart() {
		super.onStart();
		// Registering delivers the latest sticky CashDistribution and MaxCashDistribution at once,
		// so the labels catch up with values posted while the fragment was stopped.
		bus.register(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(CashDistribution event) {
		// CashUp must be a decimal string that fits in a long; it is shown abbreviated by format.
		CashFragmentTools.setText(format(Long.parseLong(event.CashUp)));
	}  

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(MaxCashDistribution event) {
		// The maximum is shown exactly as received, without format.
		CashMax.setText(event.MaxCashUp);
	}

	@Override
	public void onStop() {
		// Unregistering here pairs with the registration in onStart, so the fragment is registered
		// only while started and its views get no events while it is stopped.
		bus.unregister(this);
		super.onStop();
	}

	/**
	 * Abbreviates a number to at most three significant digits plus a suffix, with one decimal
	 * only for values under ten units of that suffix.
	 */
	public static String format(long value) {
		//Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
		if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
		// Negatives are formatted by their magnitude with a minus sign in front, for example -1500
		// gives -1.5k.
		if (value < 0) return "-" + format(-value);
		
		if (value < 1000) return Long.toString(value);
		// floorEntry returns the largest threshold not above the value. Values under 1000 already
		// returned above, so e is never null here.
		Map.Entry<Long, String> e = suffixes.floorEntry(value);
		Long divideBy = e.getKey();
		String suffix = e.getValue();

		// Dividing by a tenth of the threshold keeps one digit past the suffix unit: 1234 gives
		// 12, 25000 gives 250, 999999 gives 9999.
		long truncated = value / (divideBy / 10);
		// A decimal is shown only when the truncated value is under 100 and its last digit is not
		// zero: 12 gives 1.2k, 10 gives 1k, 250 gives 25k, 9999 gives 999k.
		boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
		return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
	}

}
