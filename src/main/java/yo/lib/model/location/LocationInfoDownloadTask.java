/*
 * Builds a request URL from a ServerLocationInfoRequest, runs it as a child task, and turns the
 * reply's "l" node into a LocationInfo kept in LocationInfoCollection. When that first reply names
 * a city id, a second child task is added for the city with the same background, force-update and
 * client-item settings, and done is called only after that reply is read. Cancelling either child
 * cancels this task, and an error from either ends it with that error. For a location already in
 * the collection, the old and new landscape lists are compared: newly listed landscapes get local
 * entries, and landscapes with a higher version have their files removed.
 */
package yo.lib.model.location;

import android.net.Uri;
import android.support.annotation.MainThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.RsError;
import rs.lib.a_2;
import rs.lib.k.b;
import rs.lib.k.d;
import rs.lib.o.c;
import rs.lib.o_2;
import rs.lib.util.j;
import rs.lib.v.f;

import yo.lib.model.server.YoServer;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.lib.stage.landscape.LocalLandscapeInfo;
import yo.lib.stage.landscape.RemoveLandscapeFilesTask;

public class LocationInfoDownloadTask extends rs.lib.v.a {
	private c myPrimaryTask;
	private c myCityTask;
	private ServerLocationInfoRequest myRequest;
	private LocationInfo myInfo;
	private final LocationManager myLocationManager;

	@MainThread
	public LocationInfoDownloadTask(ServerLocationInfoRequest request, LocationManager locationManager) {
		// Construction throws a RuntimeException on any thread other than the one this check
		// compares against, which backs up the MainThread annotation.
		if (o_2.b().b.c() != Thread.currentThread()) {
			throw new RuntimeException("Not main thread");
		}
		setName("LocationInfoDownloadTask");
		myRequest = request;
		myLocationManager = locationManager;
		setLabel("Loading location details...");
	}

	@Override
	protected void doInit() {
		// Only the primary request is built here; the city request is built later, and only if the
		// primary reply names a city id.
		String url = createUrlRequest(myRequest);
		myPrimaryTask = new c(url);
		myPrimaryTask.userCanRetryAfterError = userCanRetryAfterError;
		myPrimaryTask.onFinishSignal.b(onPrimaryTaskFinish);
		add(myPrimaryTask);
	}

	

	private final d onPrimaryTaskFinish = new d() {

		@Override
		public void onEvent(b event) {
			// The finished child task is taken from the event, so this listener needs no field
			// lookup to find which request ended.
			c task = (c) ((f)event).a();

			if (task.isCancelled()) {
				// A cancelled child cancels this task, and the guard stops cancel from running
				// again on a task that is already cancelled.
				if (!isCancelled()) {
					cancel();
				}
				return;
			}

			// findError has already checked the transport error, the server-side error and a
			// missing id, so onPrimaryTaskSuccess can rely on an "l" node with an id.
			RsError error = findError(task);
			if (error != null) {
				errorFinish(error);
				return;
			}

			onPrimaryTaskSuccess(task.getJson());			
		}
	};
	
	private void onPrimaryTaskSuccess(JSONObject json){
		// myInfo is set from the primary reply only; the city reply is stored in the collection
		// but does not replace it, so getInfo returns the location that was asked for.
		myInfo = readLocationInfo(json);
		
		String cityId = myInfo.getServerInfo().getCityId();
		if (cityId != null) {
			loadCityInfo(cityId);
			return;
		}
		
		
		// Reached only when no city id is given; otherwise done waits for onCityTaskSuccess.
		done();
	}
	
	private void loadCityInfo(String cityId){
		// The city request copies every flag from the original request, so its URL gets the same
		// background, no_cache and citem parameters.
		ServerLocationInfoRequest request = new ServerLocationInfoRequest(cityId);
		request.setBackground(myRequest.isBackground());
		request.setForceUpdate(myRequest.isForceUpdate());
		request.clientItem = myRequest.clientItem;
		request.background = myRequest.background;
		
		String url = createUrlRequest(request);
		myCityTask = new c(url);
		myCityTask.userCanRetryAfterError = userCanRetryAfterError;
		myCityTask.onFinishSignal.b(onCityTaskFinish);
		add(myCityTask);
		myCityTask.start();
	}
	
	private d onCityTaskFinish = new d() {
		
		@Override
		public void onEvent(b event) {
			c task = (c)((f)event).a();
			
			if (task.isCancelled()) {
				if (!isCancelled()) {
					cancel();
				}
				return;
			}
			
			RsError error = findError(task);
			if (error != null) {
				errorFinish(error);
				return;
			}
			
			onCityTaskSuccess(task.getJson());
		}
	};
	
	private void onCityTaskSuccess(JSONObject json){
		readLocationInfo(json);
		done();
	}
	
	private LocationInfo readLocationInfo(JSONObject response){
		JSONObject locationNode = rs.lib.o.d.b(response, "l", false);
		String serverId = rs.lib.o.d.d(locationNode, "id");
		String id = LocationUtil.normalizeId(serverId);
		// findError already returns an error for a reply whose normalized id is null, so this
		// throw only guards that rule.
		if (id == null) {
			throw new RuntimeException("id is null\nlocationNode...\n" + rs.lib.o.d.b(locationNode));
		}
		
		LocationInfo info = LocationInfoCollection.geti().get(id);
		// An unknown id gets a fresh ServerLocationInfo stored in the collection; no landscape
		// comparison runs because there is no old list to compare against.
		if (info == null) {
			ServerLocationInfo serverInfo = new ServerLocationInfo(locationNode);
			info = new LocationInfo(serverInfo);
			LocationInfoCollection.geti().put(info);
			LocationInfoCollection.geti().apply();
			
			return info;
		}
		
		// A known location is updated in place, and then the whole delta is marked changed so that
		// apply sends a full update.
		handleServerLocationInfoUpdate(info, locationNode);
		
		info.requestDelta().all = true;
		info.apply();
		LocationInfoCollection.geti().apply();
		
		LandscapeInfoCollection.geti().dispatchLocalChange();
		
		return info;
	}

	private void handleServerLocationInfoUpdate(LocationInfo info, JSONObject locationNode) {
		// The old items are captured before readServerNode runs. readServerNode assigns a new
		// array rather than changing the old one, so this list keeps the previous versions for the
		// comparison.
		List<ServerLocationInfo.LandscapeItem> oldLandscapeItems = Collections.emptyList();
		if (info.getServerInfo().getLandscapeItems() != null) {
			oldLandscapeItems = Arrays.asList(info.getServerInfo().getLandscapeItems());
		}
		
		info.getServerInfo().readServerNode(locationNode);
		
		checkLandscapeUpdates(info, oldLandscapeItems);
	}
	
	private void checkLandscapeUpdates(LocationInfo info, List<ServerLocationInfo.LandscapeItem> oldLandscapeItems) {

		ServerLocationInfo serverInfo = info.getServerInfo();

		ServerLocationInfo.LandscapeItem[] landscapeItems = serverInfo.getLandscapeItems();

		// Code below should do something per every landscape updated.
		if (landscapeItems == null) return;

		boolean needToChooseNormalLandscape = false;
		
		List<String> toDelete = new ArrayList<String>();
		List<LandscapeInfo> createdList = new ArrayList<LandscapeInfo>();
		LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
		
		for (int i = 0; i < landscapeItems.length; i++) {

			ServerLocationInfo.LandscapeItem item = landscapeItems[i];
			String landscapeUrl = "http://landscape.weatherapp.example" + String.format("/l/%s", item.shortId);
			ServerLocationInfo.LandscapeItem oldItem = null;
			// indexOf uses LandscapeItem.equals, which matches on shortId only. For example, old
			// {shortId "a", v 1} and new {shortId "a", v 2} count as the same item, and the URL
			// ending "/l/a" is queued for file removal because 1 < 2.
			int idx = oldLandscapeItems.indexOf(item);
			if (idx != -1) {
				oldItem = oldLandscapeItems.get(idx);
				if (oldItem.version < item.version) {
					// updated
					toDelete.add(landscapeUrl);
				}
			}
			else {
				// created
				LocalLandscapeInfo localInfo = collection.getLocalInfo(landscapeUrl);
				if (localInfo == null) {
					LandscapeInfo landscapeInfo = collection.get(landscapeUrl);
					if (landscapeInfo == null) {
						landscapeInfo = new LandscapeInfo(Uri.parse(landscapeUrl));
						createdList.add(landscapeInfo);
						collection.put(landscapeInfo);
					}
					localInfo = new LocalLandscapeInfo(landscapeUrl);
					
					localInfo.setNew(true);
						
					// Only for the home location is the new landscape marked as not notified, and
					// only then is a local-change dispatch requested after the loop.
					if (myLocationManager.resolveHomeId().equals(info.getId())) {
						localInfo.setNotified(false);
						needToChooseNormalLandscape = true;
					}
					landscapeInfo.setLocalInfo(localInfo);
				}
			}
		}

		log("doFinish: %d new landscapes, %d updated", createdList.size(), toDelete.size());
		
		// Listeners on the server info are notified only when at least one landscape was created
		// or updated.
		if (!toDelete.isEmpty() || !createdList.isEmpty()) {
			serverInfo.dispatchChange();
		}

		if (!toDelete.isEmpty()) {
			// The removal task is started on its own rather than added as a child with add.
			RemoveLandscapeFilesTask task = new RemoveLandscapeFilesTask(toDelete);
			task.start();
		}

		if (needToChooseNormalLandscape) {
			LandscapeInfoCollection.geti().dispatchLocalChange();
		}
	}

	private static String createUrlRequest(ServerLocationInfoRequest r){
		// An id takes precedence over coordinates. For example, id "a b" becomes "&id=a%20b"
		// through Uri.encode. With neither an id nor coordinates, no location parameter is
		// appended.
		StringBuilder builder = YoServer.geti().formatBaseUrlForWorldRequest();
		
		// Server versions below 2 also get "&detail=full".
		if (YoServer.geti().version < 2)builder.append("&detail=full");

		if (r.getId() != null) {
			String encodedId = Uri.encode(r.getId());
			builder.append("&id=");
			builder.append(encodedId);
		}
		else if (r.haveCoordinates()) {
			builder.append("&lat=");
			builder.append(LocationManager.formatEarthCoordinate(r.getLatitude()));
			builder.append("&lon=");
			builder.append(LocationManager.formatEarthCoordinate(r.getLongitude()));
		}else{
			a_2.b("poor ServerLocationInfoRequest");
		}
		
		if (r.isBackground()) {
			builder.append("&background");
		}

		if (r.isForceUpdate()) {
			// A forced update appends a no_cache stamp to the URL.
			String stamp = j.a();
			builder.append("&no_cache=");
			builder.append(stamp);
		}
		
		if (r.background) {
			builder.append("&background");
		}
		
		if (r.clientItem != null) {
			builder.append("&citem=" + r.clientItem); 
		}
		
		return builder.toString();
	}
	
	private RsError findError(c task){
		
		// Checks run in order: task error, then a JSONArray reply (which throws), then a
		// server-side error, then a missing normalized id. null means the reply is usable.
		if (task.getError() != null) return task.getError();
		
		Object jsonObject = task.getJsonObject();
		if (jsonObject instanceof JSONArray) {
			throw new RuntimeException("JSONArray, myUrl=" + task.getUrl());
		}
		JSONObject json = (JSONObject)(jsonObject);
		
		RsError e = task.findServerSideError(json);
		if (e != null) return e;
		
		//check loaded location info id
		JSONObject locationNode = rs.lib.o.d.b(json, "l", false);
		String id = rs.lib.o.d.d(locationNode, "id");
		id = LocationUtil.normalizeId(id);
		if (id == null) {
			return new RsError("error", "id missing in location info response");
		}

		return null;
	}
	
	@Override
	protected void log(String format, Object... args) {
		// Each message is sent both to the library logger, prefixed with the task's toString, and
		// to the base log.
		a_2.a("Task", super.toString() + "::" + format, args);
		super.log(format, args);
	}

	public LocationInfo getInfo() {
		// null until the primary reply has been read.
		return myInfo;
	}
	
	public ServerLocationInfoRequest getRequest(){
		return myRequest;
	}
	
	
}
