/*
 * Runs on its own thread to bring the ad lists kept on external storage in line with a server. run
 * calls syncAds, which reads four local JSON files (app numbers, app catalogue, main ads and exit
 * ads) and, when a network is connected, fetches a catalogue version JSON and an ad config JSON. A
 * newer server catalogue replaces the local one. reconcileAds then either rebuilds both ad lists
 * or merges them position by position through mergeAdsLists, mergeAdsListsGrow or
 * mergeAdsListsShrink, and each of these calls updateAdEntry to download images and refresh
 * fields. The instance flags and the saved copies are shared state that decide which files are
 * rewritten, and each rewrite runs on its own short background thread.
 */
package com.fentario.photo.clock.livewallpaper.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The change flags and appMissing are only ever set to true, and a Thread can be started once, so
 * each sync needs a fresh instance.
 */
public class AdsSyncTask extends Thread{
	private Context context;
	private AdLoadListener listener;
	private String appNumbersKey = "app_numbers";
	/**
	 * These paths are built once, when the instance is created, from the external storage
	 * directory. Every writer calls getParentFile().mkdirs() first, so the shared hidden directory
	 * need not exist beforehand.
	 */
	private String appNumbersFile = Environment.getExternalStorageDirectory()+"/.Glauncherads/appsnumbers.txt";
	private String mainAdsFile = Environment.getExternalStorageDirectory()+"/.Glauncherads/mainAds.txt";
	private String exitAdsFile = Environment.getExternalStorageDirectory()+"/.Glauncherads/exitAds.txt";
	private String allAppsFile =Environment.getExternalStorageDirectory()+"/.Glauncherads/allapps.txt";
	/**
	 * Ends with a separator, so appsDir + imageName names a file directly inside it.
	 * localImageExists adds one more separator, and java.io.File collapses the doubled slash.
	 */
	private String appsDir =Environment.getExternalStorageDirectory()+"/.Glauncherads/apps/";
	/**
	 * Stays null until syncAds picks a format. Every image name built later is a server app number
	 * plus this extension, so syncAds must set it before any parsing or merging that uses it.
	 */
	private String imageExtension  ;
	private String imageBaseUrl  ;
	
	/**
	 * Each flag is set when its file must be rewritten. reconcileAds reads them to decide which
	 * save methods run.
	 */
	private boolean mainAdsChanged = false, exitAdsChanged = false, appNumbersChanged = false;
	// Set when a server app number has no catalogue entry. The app numbers are then not saved, so
	// the next sync merges that number again.
	private boolean appMissing = false;
	
	// Copies of the local ads taken before merging, used to look up the stored versions
	private ArrayList<AdEntry> savedExitAds = new ArrayList<AdEntry>(), savedMainAds = new ArrayList<AdEntry>();
	
	/**
	 * The context is used for the server string resource and the connectivity service. The
	 * listener is called only from saveExitAds and saveMainAds.
	 */
	public  AdsSyncTask(Context context, AdLoadListener listener){
		this.context = context;
		this.listener = listener; 
		
	}
	
	/**
	 * Every reader returns an empty string when its file is absent or unreadable, so each length
	 * check below decides whether that source is parsed. After that the remote half runs only with
	 * a network. Nothing is written and the listener is never called when there is no network or
	 * the config fetch comes back empty.
	 */
	private void syncAds(Context context){
		// Ad type 0 means exit ads, 1 means main ads
		String appNumberString = readAppNumbersFile(), allappsData = readAllAppsFile(), mainAdsString = readLocalAdsFile(1), exitAdsString = readLocalAdsFile(0);
		

		AdsConfig localExitConfig = null, localMainConfig = null;
		ArrayList<AdEntry> localExitAds = new ArrayList<AdEntry>(), localMainAds = new ArrayList<AdEntry>(), localAllApps = new ArrayList<AdEntry>();
		// Stays 0 when there is no local catalogue, so any server version above 0 replaces it.
		int appsVersionCode = 0;

		// Which image format to fetch
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Devices below API level 18 get PNG images and all others get WebP. The extension and
			// the folder are chosen together so that a name such as "12.webp" is fetched from the
			// matching folder and stored under the same name.
			imageExtension = ".png";
			imageBaseUrl =context.getString(R.string.ads_server) + "/exitpage_launcher/png_exit_launcher/";
		}else{
			imageExtension = ".webp";
			imageBaseUrl = context.getString(R.string.ads_server) + "/exitpage_launcher/webp_exit_launcher/";
		}
		
		// Parse All Local Ads Data
		if (appNumberString.length() > 0) {
			// Both configs come from the same file under different keys. parseAdsConfig never
			// returns null, so these two are either both set or both left null.
			localExitConfig = parseAdsConfig(appNumberString, 0);
			localMainConfig = parseAdsConfig(appNumberString, 1);

		}
		if (allappsData.length() > 0) {
			appsVersionCode = parseVersionNumber(allappsData);
			// Stored catalogue names already carry their extension, because saveAllApps writes
			// them that way, so "fromPhone" adds nothing.
			localAllApps = parseAllApps(allappsData, "fromPhone");

		}
		if (mainAdsString.length() > 0) {
			localMainAds = parseAdsList(mainAdsString, 1);
		}
		if (exitAdsString.length() > 0) {
			localExitAds = parseAdsList(exitAdsString, 0);
		}

		// Parse Remote Ads Data
		if (this.isNetworkAvailable(context) == true) {
			try {
				String allAppsDataFromServer = fetchRemoteVersionJson();
				String adsDataFromServer = fetchRemoteAdsJson();

				// An empty catalogue reply keeps the local catalogue for this sync.
				if (allAppsDataFromServer.length() > 0) {
					int serverVersionCode = parseVersionNumber(allAppsDataFromServer);
					// Only a strictly higher number replaces the catalogue. With local 5 and
					// server 6 it is replaced, and with server 5 it is kept. A reply whose version
					// cannot be read parses as 0 and never wins.
					if (serverVersionCode > appsVersionCode) {
						localAllApps.clear();
						// Server names are bare app numbers, so "fromServer" appends
						// imageExtension to match the names used everywhere else.
						localAllApps = parseAllApps(allAppsDataFromServer, "fromServer");
						// The write runs on another thread, while reconcileAds below goes on using
						// this in-memory list.
						saveAllApps(serverVersionCode, localAllApps);
					}
				}
				AdsConfig exitConfigFromServer, mainConfigFromServer;
				// Both server configs come from one response, split by the exit_ads and main_ads
				// keys.
				if (adsDataFromServer.length() > 0) {
					exitConfigFromServer = parseAdsConfigFromJson(adsDataFromServer, 0);
					mainConfigFromServer = parseAdsConfigFromJson(adsDataFromServer, 1);
					// reconcileAds fills or merges the local lists in place.
					reconcileAds(localAllApps,localExitConfig, localMainConfig, exitConfigFromServer, mainConfigFromServer, localExitAds, localMainAds, context);
				}

			} catch (Exception e) {
				// Any exception thrown by reconcileAds ends the sync here, and the files it has
				// not reached yet stay unwritten.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Expects an object holding an all_ads array of entries with link, image name, app name and
	 * version. A JSONException stops the loop, and the entries added before it are still returned.
	 */
	private ArrayList<AdEntry> parseAllApps(String jsonString, String source) {

		ArrayList<AdEntry> allApps = new ArrayList<AdEntry>();
		try {
			JSONObject allAppsElement = new JSONObject(jsonString);
			if (allAppsElement != JSONObject.NULL) {
				JSONArray adsArray = allAppsElement
						.getJSONArray("all_ads");
				if (adsArray != null && adsArray.length() > 0) {
					for (int i = 0; i < adsArray.length(); i++) {
						JSONObject adElement = adsArray.getJSONObject(i);
						if (adElement != JSONObject.NULL) {
							AdEntry adEntry = new AdEntry();
							adEntry.setLink(adElement.getString(FirstActivity.playStoreLinkKey));
							// The source string is compared without regard to case. Any value
							// other than "fromServer" keeps the stored name as it is.
							if (source.equalsIgnoreCase("fromServer"))
								adEntry.setImageName(adElement
										.getString(FirstActivity.imageNameKey) + imageExtension);
							else
								adEntry.setImageName(adElement.getString(FirstActivity.imageNameKey));
							adEntry.setName(adElement.getString(FirstActivity.appNameKey));
							adEntry.setVersion(adElement.getInt(FirstActivity.versionKey));
							allApps.add(adEntry);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allApps;

	}
	
	/**
	 * Reads version.number from the top-level object. Any failure, including a missing key, yields
	 * 0, which callers treat as the lowest version.
	 */
	private int parseVersionNumber(String jsonString){
		JSONObject jsonElement;
		
		int versionNumber = 0;
		try {
			jsonElement = new JSONObject(jsonString);
			if (jsonElement != JSONObject.NULL) {
				 versionNumber = jsonElement.getJSONObject("version").getInt("number");
				}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return versionNumber;
	}
	
	/**
	 * Updates the chosen local list one position at a time against the server list. The chosen
	 * list must hold at least as many entries as appsFromServer, because get(position) is not
	 * bounds checked. listType 0 picks the exit list and any other value picks the main list.
	 * The same list object is returned.
	 */
	private ArrayList<AdEntry> mergeAdsLists(ArrayList<AdEntry> allApps,
			ArrayList<String> appsFromServer, ArrayList<AdEntry> exitAdsLocalAds,
			ArrayList<AdEntry> mainAdsLocalAds,
			Context context, int listType) {

		int posLocal;
		AdEntry localAd, localAppDetails;

		for (int position = 0; position < appsFromServer.size(); position++) {
			if (listType == 0)
				localAd = exitAdsLocalAds.get(position);
			else
				localAd = mainAdsLocalAds.get(position);
			// For example, server number "7" becomes "7.webp", and that name is looked up in the
			// catalogue.
			String imageName = appsFromServer.get(position) + imageExtension;
			posLocal = indexOfApp(allApps, imageName);
			// A number with no catalogue entry leaves the local entry at this position exactly as
			// it was.
			if (posLocal < 0) {
				appMissing = true;
				continue;
			}
			localAppDetails = allApps.get(posLocal);
			updateAdEntry(localAd, localAppDetails, imageName, context,
					listType);

		}
		if (listType == 0)
			return exitAdsLocalAds;
		else
			return mainAdsLocalAds;

	}

	/**
	 * Matches on the image name, which includes the extension. Returns -1 when no entry matches.
	 */
	private int indexOfApp(ArrayList<AdEntry> allApps, String imageName) {
		int position = -1;

		for (int i = 0; i < allApps.size(); i++) {
			if (allApps.get(i).getImageName().equals(imageName)) {
				position = i;
				break;
			}

		}

		return position;
	}
	
	/**
	 * Writes nothing for a null or empty list. Otherwise it writes, on a new thread, the same
	 * shape parseAllApps reads: a version.number and an all_ads array. The names include their
	 * extension, so the file is read back later as "fromPhone".
	 */
	private void saveAllApps(final int versionNumber, final ArrayList<AdEntry> allApps) {
		if (allApps != null && allApps.size() > 0) {
			new Thread( new Runnable() {

				@Override
				public void run() {
					String data = null;
					JSONObject allAppsWrapper = new JSONObject();
					JSONArray allAppsArray = new JSONArray();
					try {
						for (int i=0;i< allApps.size();i++) {
							AdEntry adEntry = allApps.get(i);
							JSONObject adEntryElement = new JSONObject();
							adEntryElement.put(FirstActivity.playStoreLinkKey, adEntry.getLink());
							adEntryElement.put(FirstActivity.imageNameKey, adEntry.getImageName());
							adEntryElement.put(FirstActivity.appNameKey, adEntry.getName());
							adEntryElement.put(FirstActivity.versionKey, adEntry.getVersion());
							allAppsArray.put(i, adEntryElement);
						}
						JSONObject version = new JSONObject();
						version.put("number", versionNumber);
						allAppsWrapper.put("version",version);
						allAppsWrapper.put("all_ads", allAppsArray);
						data = allAppsWrapper.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (data != null) {
					   FileOutputStream fos = null;
						try {
							  File allAppsFileWrapper = new File(allAppsFile);
							  allAppsFileWrapper.getParentFile().mkdirs();
							  
							  // The old file is removed before the new bytes go in, so a failed
							  // write leaves no file, and the next read then sees an empty string.
							  if(allAppsFileWrapper.exists()){
								  allAppsFileWrapper.delete();
							  }
							  fos = new FileOutputStream(allAppsFileWrapper);
							  // getBytes uses the platform default charset, the same one
							  // FileReader uses when the file is read back.
							  byte[] buffer = data.getBytes();
							  fos.write(buffer);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(fos!= null){
							   try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						  }
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Two cases are handled. With no usable local state, both lists are rebuilt from the server
	 * numbers. When all four configs are present and both local lists hold entries, each list is
	 * merged with a method chosen by how the server count compares with the local count. If the
	 * configs are present but exactly one local list is empty, neither branch runs and nothing is
	 * saved.
	 */
	private void  reconcileAds(ArrayList<AdEntry> allApps, AdsConfig localExitConfig,
			AdsConfig localMainConfig, AdsConfig exitConfigFromServer,
			AdsConfig mainConfigFromServer,ArrayList<AdEntry> localExitAds,
			ArrayList<AdEntry> localMainAds,Context context) {

		ArrayList<String> appsListFromServer;
		ArrayList<String> appsListFromLocalStorage;
		ArrayList<AdEntry> mainAdsMainLocal, exitAdsExitLocal;
		// Either both local configs are missing or both local ad lists are empty, so there is
		// nothing to merge against. The lists are emptied, every entry is built fresh and all three
		// files are marked for rewrite.
		if ((localExitConfig == null && localMainConfig == null)
				|| (localExitAds.size() == 0 && localMainAds.size() == 0)){
			
			//Rebuild all local ad files when the local config or the local ads are missing
			mainAdsChanged = true; exitAdsChanged = true; appNumbersChanged = true;
			// The lists belong to syncAds, so they are emptied in place rather than replaced.
			localMainAds.clear(); localExitAds.clear();
			
			// For example, "1,4,9" splits into three numbers, and they are processed in server
			// order.
			String serverApps = mainConfigFromServer.getAppNumbers();
			ArrayList<String> tempAppsListFromServer = new ArrayList<String>(
					Arrays.asList(serverApps.split(",")));
			
			for(int i=0;i<tempAppsListFromServer.size();i++){
				try {
				  String imageName = tempAppsListFromServer.get(i) + imageExtension;
				  AdEntry localAd = new AdEntry();
				  // indexOfApp returns -1 when no entry matches, so an unknown number throws here,
				  // and the catch skips that ad.
				  AdEntry localAppDetails = allApps.get(indexOfApp(allApps, imageName));
				  String ImageUrl = imageBaseUrl + imageName;
				  // downloadFile can return null when the download fails, and the entry is still
				  // added with that path.
				  String imageFilePath = downloadFile(ImageUrl,imageName);
				  localAd.setImagePath(imageFilePath);
				  localAd.setLink(localAppDetails.getLink());
				  localAd.setImageName(imageName);
				  localAd.setName(localAppDetails.getName());
				  localAd.setVersion(localAppDetails.getVersion());
				  
				  // Only the main list is filled in this loop. The exit list is filled separately
				  // from the exit config below.
				  localMainAds.add(localAd);
				} catch (Exception e) {
					// Setting appMissing keeps the app numbers file unchanged, so a later sync
					// compares against the old numbers again.
					appMissing = true;
					e.printStackTrace();
				}
 			}//:~ POPULATE EACH AD
			
			//Store memory copy into files
			if(mainAdsChanged)
		          saveMainAds(localMainAds);
			
			// The same rebuild is repeated for the exit config, this time filling localExitAds.
			serverApps = exitConfigFromServer.getAppNumbers();
			tempAppsListFromServer = new ArrayList<String>(
					Arrays.asList(serverApps.split(",")));
			
			for(int i=0;i<tempAppsListFromServer.size();i++){
				try {
				  String imageName = tempAppsListFromServer.get(i) + imageExtension;
				  AdEntry localAd = new AdEntry();
				  AdEntry localAppDetails = allApps.get(indexOfApp(allApps, imageName));
				  String ImageUrl = imageBaseUrl + imageName;
				  String imageFilePath = downloadFile(ImageUrl,imageName);
				  localAd.setImagePath(imageFilePath);
				  localAd.setLink(localAppDetails.getLink());
				  localAd.setImageName(imageName);
				  localAd.setName(localAppDetails.getName());
				  localAd.setVersion(localAppDetails.getVersion());
				  
				  localExitAds.add(localAd);
				} catch (Exception e) {
					appMissing = true;
					e.printStackTrace();
				}
 			}//:~ POPULATE EACH AD
			
			// saveExitAds also notifies the listener, even when the rebuilt list is empty.
			if(exitAdsChanged)
		           saveExitAds(localExitAds);
			
			// The numbers are saved only when every number resolved to a catalogue entry.
			if(appNumbersChanged && !appMissing)
		           saveAppNumbers(exitConfigFromServer, mainConfigFromServer);
			
		}else if (localExitConfig != null && localMainConfig != null
				&& exitConfigFromServer != null && mainConfigFromServer != null
				&& localExitAds.size() > 0 && localMainAds.size() > 0){
		
		// The copies are taken before any merge, because the merges overwrite entries in place.
		// findAppVersion then still sees each entry's stored version.
		for(AdEntry adEntry:localMainAds){
			savedMainAds.add(adEntry.copy(adEntry));
		}
		
		for(AdEntry adEntry:localExitAds){
			savedExitAds.add(adEntry.copy(adEntry));
		}

		// Compares the raw comma strings. When they differ, the count decides the method: local
		// "1,2" against server "1,2,3" grows the list, server "1" shrinks it, and server "1,5"
		// keeps the length.
		if (!localMainConfig.getAppNumbers().equals(mainConfigFromServer.getAppNumbers())) {
			appNumbersChanged = true;
			mainAdsChanged = true;
			appsListFromServer = new ArrayList<String>(
					Arrays.asList(mainConfigFromServer.getAppNumbers().split(",")));
			appsListFromLocalStorage = new ArrayList<String>(
					Arrays.asList(localMainConfig.getAppNumbers().split(",")));
			// An equal count keeps every position, and each entry is updated to the server number
			// at the same index.
			if (appsListFromServer.size() == appsListFromLocalStorage.size()) {
				mainAdsMainLocal = mergeAdsLists(allApps, appsListFromServer, localExitAds,
						localMainAds, context, 1);
			} else if (appsListFromServer.size() > appsListFromLocalStorage
					.size()) {
				// Entries past the local length are appended as new ones.
				mainAdsMainLocal = mergeAdsListsGrow(allApps, appsListFromServer,
						localExitAds, localMainAds, context, 1);
			} else {
				// Entries past the server length are removed from the end.
				mainAdsMainLocal = mergeAdsListsShrink(allApps, appsListFromServer,
						localExitAds, localMainAds, context, 1);
			}
		} else {
			// Unchanged numbers are still merged, so a newer catalogue version, a changed name or
			// link, or a missing image file still refreshes the entries. updateAdEntry sets
			// mainAdsChanged in those cases.
			mainAdsMainLocal = mergeAdsLists(allApps, new ArrayList<String>(
					Arrays.asList(mainConfigFromServer.getAppNumbers().split(","))),
					localExitAds, localMainAds, context, 1);
		}
		// saveMainAds also calls onMainAdsUpdated, so the listener hears about the main list only
		// when something changed.
		if (mainAdsChanged) {
			saveMainAds(mainAdsMainLocal);
		}

		// The exit list follows the same rules as the main list above.
		if (!localExitConfig.getAppNumbers().equals(exitConfigFromServer.getAppNumbers())) {
			appNumbersChanged = true;
			exitAdsChanged = true;
			appsListFromServer = new ArrayList<String>(
					Arrays.asList(exitConfigFromServer.getAppNumbers().split(",")));
			appsListFromLocalStorage = new ArrayList<String>(
					Arrays.asList(localExitConfig.getAppNumbers().split(",")));
			if (appsListFromServer.size() == appsListFromLocalStorage.size()) {
				// mainAdsMainLocal is passed as the main list only to fill the parameter. With
				// listType 0 only the exit list is read and changed.
				exitAdsExitLocal = mergeAdsLists(allApps, appsListFromServer,
						localExitAds, mainAdsMainLocal, context, 0);
			} else if (appsListFromServer.size() > appsListFromLocalStorage
					.size()) {
				exitAdsExitLocal = mergeAdsListsGrow(allApps, appsListFromServer,
						localExitAds, mainAdsMainLocal, context, 0);
			} else {
				exitAdsExitLocal = mergeAdsListsShrink(allApps, appsListFromServer,
						localExitAds, mainAdsMainLocal, context, 0);
			}
		} else {
			appsListFromServer = new ArrayList<String>(
					Arrays.asList(exitConfigFromServer.getAppNumbers().split(",")));
			// The numbers are unchanged, so only the catalogue and image checks in updateAdEntry
			// can mark the exit list as changed.
			exitAdsExitLocal = mergeAdsLists(allApps, appsListFromServer,
					localExitAds, mainAdsMainLocal, context, 0);
		}
		// saveExitAds also calls onExitAdsUpdated, so this notification happens only on change.
		if (exitAdsChanged) {
			saveExitAds(exitAdsExitLocal);
		}

		// Requires that no server number was missing from the catalogue during any of the merges
		// above.
		if (appNumbersChanged && !appMissing) {
			saveAppNumbers(exitConfigFromServer, mainConfigFromServer);
		}
		// The copies are emptied so that a later reconcile starts its version lookups from
		// nothing.
		savedExitAds.clear();
		savedMainAds.clear();
	  }
	} 
	
	/**
	 * Walks every server position. An existing entry at that index is reused, and past the end a
	 * blank entry is appended. With 2 local entries and server "4,5,6", indexes 0 and 1 are
	 * updated and one entry is appended for 6. A skipped number appends nothing, so any later
	 * appended entry lands one index below its server position.
	 */
	private ArrayList<AdEntry> mergeAdsListsGrow(ArrayList<AdEntry> allApps,
			ArrayList<String> appsFromServer,
			ArrayList<AdEntry> exitAdsLocalAds,
			ArrayList<AdEntry> mainAdsLocalAds, Context context,
			int listType) {

		int posLocal;
		AdEntry localAd, localAppDetails;

		for (int position = 0; position < appsFromServer.size(); position++) {

			String imageName = appsFromServer.get(position) + imageExtension;
			posLocal = indexOfApp(allApps, imageName);
			if (posLocal < 0) {
				appMissing = true;
				continue;
			}
			if (listType == 0) {
				if (position < exitAdsLocalAds.size()) {
					localAd = exitAdsLocalAds.get(position);
				} else {
					// The blank entry has a null name, so updateAdEntry always fills it, either by
					// downloading or through its name check.
					localAd = new AdEntry();
					exitAdsLocalAds.add(localAd);
				}
			} else {
				if (position < mainAdsLocalAds.size()) {
					localAd = mainAdsLocalAds.get(position);
				} else {
					localAd = new AdEntry();
					mainAdsLocalAds.add(localAd);
				}
			}

			localAppDetails = allApps.get(posLocal);
			updateAdEntry(localAd, localAppDetails, imageName, context,
					listType);
		}
		if (listType == 0)
			return exitAdsLocalAds;
		else
			return mainAdsLocalAds;

	}
	
	/**
	 * Writes, on a new thread, an object holding exit_ads and main_ads, each with an app_numbers
	 * string. This is the shape parseAdsConfig reads back. Nothing is written unless both configs
	 * are given.
	 */
	private void saveAppNumbers(final AdsConfig exitConfig, final AdsConfig mainConfig) {
		if(exitConfig!=null && mainConfig!= null){
			new Thread( new Runnable() {

				@Override
				public void run() {
					String appNumbersData = null;
					JSONObject appNumbersWrapper = new JSONObject();
					try {
							// The strings are stored exactly as the server sent them, so the next
							// comparison in reconcileAds is a plain string equality.
							JSONObject exitAds = new JSONObject();
							exitAds.put(appNumbersKey, exitConfig.getAppNumbers());
							JSONObject mainAds = new JSONObject();
							mainAds.put(appNumbersKey, mainConfig.getAppNumbers());
							appNumbersWrapper.put("exit_ads", exitAds);
							appNumbersWrapper.put("main_ads", mainAds);
							appNumbersData = appNumbersWrapper.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (appNumbersData != null) {
					   FileOutputStream fos = null;
						try {
							  File appNumFileWrapper = new File(appNumbersFile);
							  appNumFileWrapper.getParentFile().mkdirs();
							  
							  if(appNumFileWrapper.exists()){
								  appNumFileWrapper.delete();
							  }
							  fos = new FileOutputStream(appNumFileWrapper);
							  byte[] buffer = appNumbersData.getBytes();
							  fos.write(buffer);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(fos!= null){
							   try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					 }
				  }
				 }
			 }).start();
			
		}
	}
	
	/**
	 * Unlike the catalogue file, each entry also stores its image path. The write runs on a new
	 * thread, and nothing is written for a null or empty list.
	 */
	private void saveExitAds(final ArrayList<AdEntry> exitAds) {

		try {
			if (exitAds != null && exitAds.size() > 0) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String data = null;
						JSONObject exitAdsWrapper = new JSONObject();
						JSONArray exitAdsarray = new JSONArray();
						try {
							for (int i = 0; i < exitAds.size(); i++) {
								AdEntry adEntry = exitAds.get(i);
								JSONObject adEntryElement = new JSONObject();
								adEntryElement.put(FirstActivity.playStoreLinkKey, adEntry.getLink());
								adEntryElement.put(FirstActivity.imageNameKey, adEntry.getImageName());
								adEntryElement.put(FirstActivity.appNameKey, adEntry.getName());
								adEntryElement.put(FirstActivity.imagePathKey, adEntry.getImagePath());
								adEntryElement.put(FirstActivity.versionKey, adEntry.getVersion());
								exitAdsarray.put(i, adEntryElement);
							}
							
							exitAdsWrapper.put("exit_ads", exitAdsarray);
							data = exitAdsWrapper.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (data != null) {
							FileOutputStream fos = null;
							try {
								File exitAdsFileWrapper = new File(exitAdsFile);
								exitAdsFileWrapper.getParentFile().mkdirs();

								if (exitAdsFileWrapper.exists()) {
									exitAdsFileWrapper.delete();
								}
								fos = new FileOutputStream(exitAdsFileWrapper);
								byte[] buffer = data.getBytes();
								fos.write(buffer);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs in finally, right after the writer thread is started and not after the
			// file is written. It also runs when the list was empty and nothing was written.
			notifyListener(listener, 0);
		}
	}
	
	/**
	 * This mirrors saveExitAds, writing under the main_ads key to mainAdsFile.
	 */
	private  void saveMainAds(final ArrayList<AdEntry> mainAds) {
		try {
			if(mainAds!= null && mainAds.size()>0){
				 new Thread( new Runnable() {

						@Override
						public void run() {
							String data = null;
							JSONObject mainAdsWrapper = new JSONObject();
							JSONArray mainAdsarray = new JSONArray();
							try {
								for (int i=0;i< mainAds.size();i++) {
									AdEntry adEntry = mainAds.get(i);
									JSONObject adEntryElement = new JSONObject();
									adEntryElement.put(FirstActivity.playStoreLinkKey, adEntry.getLink());
									adEntryElement.put(FirstActivity.imageNameKey, adEntry.getImageName());
									adEntryElement.put(FirstActivity.appNameKey, adEntry.getName());
									adEntryElement.put(FirstActivity.imagePathKey, adEntry.getImagePath());
									adEntryElement.put(FirstActivity.versionKey, adEntry.getVersion());
									mainAdsarray.put(i, adEntryElement);
								}
								mainAdsWrapper.put("main_ads", mainAdsarray);
								data = mainAdsWrapper.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if (data != null) {
							   FileOutputStream fos = null;
								try {
									  
									  File mainAdsFileWrapper = new File(mainAdsFile);
									  mainAdsFileWrapper.getParentFile().mkdirs();
									  
									  if(mainAdsFileWrapper.exists()){
										  mainAdsFileWrapper.delete();
									  }
									  fos = new FileOutputStream(mainAdsFileWrapper);
									  byte[] buffer = data.getBytes();
									  fos.write(buffer);
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									if(fos!= null){
									   try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							 }
						  }
						 }
					 }).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Called as soon as the writer thread is started, or at once for an empty list, so the
			// file may not be complete when onMainAdsUpdated runs.
			notifyListener(listener,1);
		}
		
	}//:~ saveMainAds
	
	/**
	 * Type 0 reports the exit list and 1 reports the main list. Any other value calls nothing.
	 */
	private void notifyListener(AdLoadListener listener, int type){
		if(type == 0)
			listener.onExitAdsUpdated();
		else if(type == 1) 
		    listener.onMainAdsUpdated();
	}
	
	/**
	 * Walks the local list rather than the server list. Positions the server still covers are
	 * updated, and positions past the server count are removed. With 4 local entries and server
	 * "3,8", indexes 0 and 1 are updated, and index 2 is then removed twice, leaving 2 entries.
	 */
	private ArrayList<AdEntry> mergeAdsListsShrink(ArrayList<AdEntry> allApps,
			ArrayList<String> appsFromServer,
			ArrayList<AdEntry> exitAdsLocalAds,
			ArrayList<AdEntry> mainAdsLocalAds, Context context,
			int listType) {

		int posLocal;
		AdEntry localAd, localAppDetails;

		if (listType == 0) {
			for (int position = 0; position < exitAdsLocalAds.size(); position++) {
				if (position < appsFromServer.size()) {
					localAd = exitAdsLocalAds.get(position);
					String imageName = appsFromServer.get(position)
							+ imageExtension;
					posLocal = indexOfApp(allApps, imageName);
					if (posLocal < 0) {
						appMissing = true;
						continue;
					}
					localAppDetails = allApps.get(posLocal);
					updateAdEntry(localAd, localAppDetails, imageName,
							context, listType);
				} else {
					// After a removal the next entry shifts into this index, so the decrement
					// makes the loop look at the same index again.
					exitAdsLocalAds.remove(position);
					position--;
				}
			}
		} else {
			for (int position = 0; position < mainAdsLocalAds.size(); position++) {
				if (position < appsFromServer.size()) {
					localAd = mainAdsLocalAds.get(position);
					String imageName = appsFromServer.get(position)
							+ imageExtension;
					posLocal = indexOfApp(allApps, imageName);
					if (posLocal < 0) {
						appMissing = true;
						continue;
					}
					localAppDetails = allApps.get(posLocal);
					updateAdEntry(localAd, localAppDetails, imageName,
							context, listType);
				} else {
					mainAdsLocalAds.remove(position);
					position--;
				}
			}
		}
		if (listType == 0)
			return exitAdsLocalAds;
		else
			return mainAdsLocalAds;

	}
	
	/**
	 * Lines are joined without separators. This works because the writers store the JSON on a
	 * single line.
	 */
	private String readAppNumbersFile(){
		StringBuilder currentAppsData = new StringBuilder();
		File appNumbersFileWrapper = new File(appNumbersFile);
		if(appNumbersFileWrapper.exists()){
			BufferedReader appNumbersFileReader = null;
			try {
				 appNumbersFileReader = new BufferedReader(new FileReader(appNumbersFileWrapper));
				 String line;
				 while ((line= appNumbersFileReader.readLine())!= null){
					 currentAppsData.append(line);
				 }
			} catch (IOException e) {
				e.printStackTrace();
				// A read that breaks off returns an empty string instead of partial JSON, so the
				// caller treats the file as absent.
				if(currentAppsData.length()>0) //Clear contents if not empty
				   currentAppsData.delete(0, currentAppsData.length());
			}finally{
				if(appNumbersFileReader != null){
					try {
						appNumbersFileReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return currentAppsData.toString();
	}
	
	/**
	 * This works like readAppNumbersFile, for the catalogue file.
	 */
	private String readAllAppsFile(){
		StringBuilder currentAppsData = new StringBuilder();
		File allAppsFileWrapper = new File(allAppsFile);
		if(allAppsFileWrapper.exists()){
			BufferedReader allAppsFileReader = null;
			try {
				allAppsFileReader = new BufferedReader(new FileReader(allAppsFileWrapper));
				 String line;
				 while ((line= allAppsFileReader.readLine())!= null){
					 currentAppsData.append(line);
				 }
			} catch (IOException e) {
				e.printStackTrace();
				if(currentAppsData.length()>0) //Clear contents if not empty
				   currentAppsData.delete(0, currentAppsData.length());
			}finally{
				if(allAppsFileReader != null){
					try {
						allAppsFileReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return currentAppsData.toString();
	}
	
	/**
	 * 0 reads the exit file and 1 reads the main file. Any other type finds no file and returns an
	 * empty string.
	 */
	private String readLocalAdsFile(int listType){
		StringBuilder currentAdsFile = new StringBuilder();
		File adsFileWrapper = null;
		if(listType == 0)
		 adsFileWrapper = new File(exitAdsFile);
		else if(listType == 1){
		 adsFileWrapper = new File(mainAdsFile);
		}
		if(adsFileWrapper != null && adsFileWrapper.exists()){
			BufferedReader adsFileReader = null;
			try {
				adsFileReader = new BufferedReader(new FileReader(adsFileWrapper));
				 String line;
				 while ((line= adsFileReader.readLine())!= null){
					 currentAdsFile.append(line);
				 }
			} catch (IOException e) {
				e.printStackTrace();
				if(currentAdsFile.length()>0) //Clear contents if not empty
					currentAdsFile.delete(0, currentAdsFile.length());
			}finally{
				if(adsFileReader != null){
					try {
						adsFileReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return currentAdsFile.toString();
	}
	/**
	 * 0 reads the exit_ads array and any other value reads main_ads. An entry without the image
	 * path key is kept without a path. Any other missing key throws and ends parsing, and the
	 * entries read before it are still returned.
	 */
	private ArrayList<AdEntry>parseAdsList(String jsonString, int listType){
		ArrayList<AdEntry> adsList;
		JSONObject adsListElement;
		
		if(listType == 0){
			adsList = new ArrayList<AdEntry>();
			try {
				adsListElement = new JSONObject(jsonString);
				if (adsListElement != JSONObject.NULL) {
					JSONArray exitADsElement = adsListElement
							.getJSONArray("exit_ads");
					if (exitADsElement!= null && exitADsElement.length() >0) {
						for(int i = 0; i < exitADsElement.length() ; i++){
							JSONObject adElement = exitADsElement.getJSONObject(i);
							if (adElement!= JSONObject.NULL) {
								AdEntry adEntry= new AdEntry();
								adEntry.setLink(adElement.getString(FirstActivity.playStoreLinkKey));
								adEntry.setImageName(adElement.getString(FirstActivity.imageNameKey));
								// The inner catch lets a missing path skip only that field, so
								// entries written without paths still load.
								try {
									String appPath = adElement.getString(FirstActivity.imagePathKey);
									if(appPath!= null)
									    adEntry.setImagePath(appPath);
								} catch (Exception e) {
									e.printStackTrace();
								}
								adEntry.setName(adElement.getString(FirstActivity.appNameKey));
								adEntry.setVersion(adElement.getInt(FirstActivity.versionKey));
								adsList.add(adEntry);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	   }else{
		  adsList = new ArrayList<AdEntry>();
			try {
				adsListElement = new JSONObject(jsonString);
				if (adsListElement != JSONObject.NULL) {
					JSONArray mainAdsElement = adsListElement
							.getJSONArray("main_ads");
					if (mainAdsElement!= null && mainAdsElement.length() >0) {
						for(int i = 0; i < mainAdsElement.length() ; i++){
							JSONObject adElement = mainAdsElement.getJSONObject(i);
							if (adElement!= JSONObject.NULL) {
								AdEntry adEntry= new AdEntry();
								adEntry.setLink(adElement.getString(FirstActivity.playStoreLinkKey));
								adEntry.setImageName(adElement.getString(FirstActivity.imageNameKey));
								try {
									String appPath = adElement.getString(FirstActivity.imagePathKey);
									if(appPath!= null)
									    adEntry.setImagePath(appPath);
								} catch (Exception e) {
									e.printStackTrace();
								}
								adEntry.setName(adElement.getString(FirstActivity.appNameKey));
								adEntry.setVersion(adElement.getInt(FirstActivity.versionKey));
								adsList.add(adEntry);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  
	   }
		
		return adsList;
	}
	
	/**
	 * Always returns a config object. When the JSON or the key is missing, its app numbers stay at
	 * null, the AdsConfig default.
	 */
	private AdsConfig parseAdsConfig(String jsonString, int listType) {

		AdsConfig adsConfig;
		JSONObject appNumberElement;

		// 0 reads exit_ads and any other value reads main_ads. The local and server strings share
		// this same shape.
		if (listType == 0) {
			adsConfig = new AdsConfig();
			try {
				appNumberElement = new JSONObject(jsonString);
			
				if (appNumberElement != JSONObject.NULL) {
					JSONObject exitAdElement = appNumberElement
							.getJSONObject("exit_ads");
					if (exitAdElement != JSONObject.NULL) {
						adsConfig.setAppNumbers(exitAdElement
								.getString(appNumbersKey));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			adsConfig = new AdsConfig();
			try {
			appNumberElement = new JSONObject(jsonString);
				if (appNumberElement != JSONObject.NULL) {
					JSONObject mainAdElement = appNumberElement
							.getJSONObject("main_ads");
					if (mainAdElement != JSONObject.NULL) {
						adsConfig.setAppNumbers(mainAdElement
								.getString(appNumbersKey));
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return adsConfig;

	}
	
	
	/**
	 * Returns "" for a null URL. Returns null when the target path leaves appsDir, when the
	 * canonical path check fails, or when no input stream was obtained or the read broke off.
	 * Otherwise returns the absolute path of the written file. A download that does not complete
	 * leaves no file behind, so the next sync fetches it again.
	 */
	private String downloadFile(String fileURL, String filename) {
		// Callers build the URL by concatenation, so it is never null there, and the null case
		// only guards direct calls.
		if (fileURL == null) {
			return "";
		}
		String filePath = null;
		try {
			// The canonical check stops a name such as "../x" from writing outside appsDir. In
			// that case null is returned before any connection is opened.
			if (!isInsideAppsDir(new File(appsDir + filename))) {
				return filePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return filePath;
		}
		InputStream is = null;
		try {
			URL url = new URL(fileURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// If no stream is obtained, is stays null. The file below is still created, then
			// removed at the end because filePath stays null.
			try {
				is = urlConnection.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(appsDir + filename);
			file.getParentFile().mkdirs();
			if (file.exists()) {

				file.delete();
			}
			fos = new FileOutputStream(file);
			// Copies the body in 4096-byte chunks until read returns -1.
			byte[] buffer = new byte[4096];

			if (is != null) {
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				filePath = file.getAbsolutePath();
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Removes an empty or partly written file, so localImageExists will not count it as
		// present on the next sync.
		if (filePath == null && file != null) {
			file.delete();
		}

		return filePath;

	}
	
	/**
	 * The separator is appended so that a sibling directory whose name starts the same way does
	 * not pass. With appsDir at ".../apps", a file at ".../apps2/x" fails, and so does appsDir
	 * itself.
	 */
	private boolean isInsideAppsDir(File file) throws IOException {
		String base = new File(appsDir).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Checks only that the active network reports itself connected. It does not check whether the
	 * server can be reached.
	 */
	private boolean isNetworkAvailable(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;

	}
	/**
	 * Three cases decide the result. An image missing on disk is downloaded and every field is
	 * copied from the catalogue entry. A present image whose stored version is non-zero and below
	 * the catalogue version is downloaded again. Otherwise a differing name, link or image name
	 * copies the fields and points the path at appsDir without a download. Every changed case sets
	 * the flag for its list type.
	 */
	private void updateAdEntry(AdEntry localAd, AdEntry localAppDetails,
			String imageName, Context context, int listType) {

		if (!localImageExists(imageName)) {
			try {
				String ImageUrl = imageBaseUrl + imageName;

				String imageFilePath = downloadFile(ImageUrl, imageName);
				localAd.setImagePath(imageFilePath);
				localAd.setLink(localAppDetails.getLink());
				localAd.setImageName(imageName);
				localAd.setName(localAppDetails.getName());
				localAd.setVersion(localAppDetails.getVersion());
				if (listType == 0) {
					exitAdsChanged = true;
				} else if (listType == 1) {
					mainAdsChanged = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The version comes from the copies taken before merging, because localAd may already
			// hold values from this sync.
			int localVersion = findAppVersion(imageName,
					savedExitAds, savedMainAds);
			// For example, stored 3 with catalogue 4 downloads again. A stored 0, meaning the name
			// is absent from both copies, never triggers a download by version.
			if (localVersion != 0 && localAppDetails.getVersion() > localVersion) {
				try {
					String ImageUrl = imageBaseUrl + imageName;

					String imageFilePath = downloadFile(ImageUrl, imageName);
					localAd.setImagePath(imageFilePath);
					localAd.setLink(localAppDetails.getLink());
					localAd.setImageName(imageName);
					localAd.setName(localAppDetails.getName());
					localAd.setVersion(localAppDetails.getVersion());
					if (listType == 0) {
						exitAdsChanged = true;
					} else if (listType == 1) {
						mainAdsChanged = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A new blank entry has null fields, so equals returns false and this branch fills
				// it.
				if (!localAppDetails.getName().equals(localAd.getName())
						|| !localAppDetails.getLink().equals(localAd.getLink())
						|| !localAppDetails.getImageName().equals(localAd.getImageName())) {
				
					localAd.setLink(localAppDetails.getLink());
					localAd.setImagePath(appsDir + imageName);
					localAd.setImageName(imageName);
					localAd.setName(localAppDetails.getName());
					localAd.setVersion(localAppDetails.getVersion());
					if (listType == 0) {
						exitAdsChanged = true;
					} else if (listType == 1) {
						mainAdsChanged = true;
					}
				}
			}

		}

	}
	
	/**
	 * A file left behind from an earlier sync counts as present, whatever its contents.
	 */
	private boolean localImageExists(String imageName){
		String localPath = appsDir +"/"+ imageName;
		File imageWrapper = new File(localPath);
		if(imageWrapper.exists())
		    return true;
		else
			return false;
	}
	
	/**
	 * Reads the server reply with the same keys as parseAdsConfig, and it too always returns an
	 * object.
	 */
	private AdsConfig parseAdsConfigFromJson(String jsonString,int listType){
		
		AdsConfig adsConfig;
		JSONObject appNumberElement;
		
		if(listType == 0){
		 adsConfig = new AdsConfig();
		try {
			appNumberElement = new JSONObject(jsonString);
			if (appNumberElement != JSONObject.NULL) {
				JSONObject exitAdElement = appNumberElement
						.getJSONObject("exit_ads");
				if (exitAdElement != JSONObject.NULL) {
					adsConfig.setAppNumbers(exitAdElement
							.getString(appNumbersKey));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }else{
		adsConfig = new AdsConfig();
		try {
			appNumberElement = new JSONObject(jsonString);
			
			if (appNumberElement != JSONObject.NULL) {
				JSONObject mainAdElement = appNumberElement
						.getJSONObject("main_ads");
				if (mainAdElement != JSONObject.NULL) {
					adsConfig.setAppNumbers(mainAdElement
							.getString(appNumbersKey));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 return adsConfig;
		
	}
	
	/**
	 * Fetches the ad config from FirstActivity.appNumbersUrl and joins its lines without
	 * separators. It returns an empty string on any I/O failure, and partial text is discarded.
	 */
	private String fetchRemoteAdsJson() {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		StringBuilder jsonBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {

			URL url = new URL(FirstActivity.appNumbersUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null) {
				jsonBuilder.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A body that breaks off midway is dropped, so the caller sees an empty reply rather
			// than truncated JSON.
			if (jsonBuilder.length() > 0)
				jsonBuilder.delete(0, jsonBuilder.length());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return jsonBuilder.toString();
	}

	/**
	 * This works like fetchRemoteAdsJson, but reads FirstActivity.appsVersionUrl, which holds the
	 * catalogue and its version.
	 */
	private String fetchRemoteVersionJson() {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		StringBuilder jsonBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {

			URL url = new URL(FirstActivity.appsVersionUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null) {
				jsonBuilder.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
			if (jsonBuilder.length() > 0)
				jsonBuilder.delete(0, jsonBuilder.length());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return jsonBuilder.toString();
	}

	/**
	 * Searches the exit copies first, then the main copies, and returns the first match. An image
	 * name found in neither yields 0.
	 */
	private int findAppVersion(String imageName,ArrayList<AdEntry>exitAds,ArrayList<AdEntry>mainAds) {


		int version = 0;
		for (int i = 0; i < exitAds.size(); i++) {
			AdEntry adEntry = exitAds.get(i);
			if (imageName.equals(adEntry.getImageName())) {
				version = adEntry.getVersion();
				return version;
			}
		}
		for (int i = 0; i < mainAds.size(); i++) {
			AdEntry adEntry = mainAds.get(i);
			if (imageName.equals(adEntry.getImageName())) {
				version = adEntry.getVersion();
				break;
			}
		}
		return version;
	}
	
	/**
	 * The catch keeps an unexpected exception from escaping the thread, so a failed sync just ends
	 * without any listener call.
	 */
	@Override
	public void run(){
		try {
			syncAds(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}//:~ AdsSyncTask
