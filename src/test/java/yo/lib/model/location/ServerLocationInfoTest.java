/*
 * Checks how ServerLocationInfo reads a location from the server's JSON and XML nodes, and how it
 * writes itself to JSON and reads that back. readServerNode is applied several times to one
 * instance, so each test also shows which fields a later node replaces and which it leaves as they
 * were.
 */
package yo.lib.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class ServerLocationInfoTest {
	private static final String LONDON = "{id:'gn:2643743', name:'London', path:'UK', city:'2643743',"
			+ " latitude:'51.5', longitude:'-0.12', e_time_zone:'+01:00', icao:'EGLL',"
			+ " landscapes:{l:{id:'thames', name:'Thames', geoname_id:'2643743', v:3}}}";

	@Test
	public void readsServerNode() throws Exception {
		ServerLocationInfo info = new ServerLocationInfo(new JSONObject(LONDON));
		// The gn: prefix is stripped from the server id, leaving the bare number.
		assertEquals("2643743", info.getId());
		assertFalse("a city equal to the own id is dropped", info.isDistrict());
		assertEquals(51.5f, info.getEarthPosition().a(), 0);
		// An e_time_zone of +01:00 becomes 1 hour as a float.
		assertEquals(1f, info.getTimeZone(), 0);
		assertEquals("EGLL", info.getIcao());
		assertEquals("03.10 spring/06.01 summer/10.01 autumn/11.05 winter", info.getSeasonMap().toString());
		assertEquals(1, info.getLandscapeItems().length);
		// The landscapes node is a single object here; given as a list, as below, it yields one
		// item per entry.
		assertEquals(3, info.getLandscapeItems()[0].version);
		assertEquals("thames", info.getLandscapeId());

		JSONObject district = new JSONObject("{id:'1', city:'2', latitude:-33.9, longitude:18.4,"
				+ " landscapes:{l:[{id:'a', geoname_id:'9'}, {id:'b'}]}}");
		// The district node, whose city differs from its id, is read with true.
		assertTrue(info.readServerNode(district));
		assertEquals("2", info.getCityId());
		assertEquals(2, info.getLandscapeItems().length);
		// An item without v gets version 1.
		assertEquals(1, info.getLandscapeItems()[1].version);
		// The landscape id stays thames after the new items, and the time zone, absent from this
		// node, stays 1 hour.
		assertEquals("thames", info.getLandscapeId());
		assertEquals(1f, info.getTimeZone(), 0);
		// The season map is recomputed for this node, which lies at latitude -33.9, and differs
		// from London's.
		assertEquals("03.10 autumn/06.01 winter/08.01 spring/11.05 summer", info.getSeasonMap().toString());

		// A node with only an id and a latitude reads as false; the id is still replaced, but the
		// earth position keeps the previous node's value.
		assertFalse(info.readServerNode(new JSONObject("{id:'3', latitude:1}")));
		assertEquals("3", info.getId());
		assertEquals(-33.9f, info.getEarthPosition().a(), 0);
	}

	@Test
	public void readsXmlNode() throws Exception {
		ServerLocationInfo info = new ServerLocationInfo(xml("<l id='5' name='Oslo' city='5' lat='59.9' lon='10.7'"
				+ " timeZone='1.5' seasonMap='04.01 spring/11.01 winter' digest='x'/>"));
		// The XML form uses lat, lon, timeZone, seasonMap and digest attributes; a timeZone of 1.5
		// is taken as given, and so is the season map.
		assertEquals("5", info.getCityId());
		assertEquals(10.7f, info.getEarthPosition().b(), 0);
		assertEquals(1.5f, info.getTimeZone(), 0);
		assertEquals("04.01 spring/11.01 winter", info.getSeasonMap().toString());
		assertEquals("x", info.getDigest());
		// As with JSON, an id and a latitude alone read as false.
		assertFalse(info.readServerNode(xml("<l id='6' lat='1'/>")));
	}

	@Test
	public void writeJsonThenReadJsonGivesTheSameLocation() throws Exception {
		ServerLocationInfo info = new ServerLocationInfo(new JSONObject(LONDON));
		// The station id 42 with type pws reads back below as pws:42 while getCleanId gives 42; an
		// id that already carries the prefix is not prefixed twice.
		info.setStationInfo(StationInfo.fromJson(new JSONObject("{id:'42', type:'pws', name:'Roof', latitude:51, longitude:0}")));
		info.setCurrentProviderId("metar");
		JSONObject json = new JSONObject();
		// writeJson fills the given object; readJson on a fresh instance must then restore every
		// field set above.
		info.writeJson(json);

		ServerLocationInfo copy = new ServerLocationInfo();
		assertTrue(copy.readJson(json));
		assertEquals("London", copy.getName());
		assertEquals(-0.12f, copy.getEarthPosition().b(), 0);
		assertEquals(1f, copy.getTimeZone(), 0);
		assertEquals("metar", copy.getCurrentProviderId());
		// The forecast provider was never set, so it reads back as null.
		assertNull(copy.getForecastProviderId());
		assertEquals(info.getSeasonMap().toString(), copy.getSeasonMap().toString());
		StationInfo station = copy.getStationInfo();
		assertEquals("pws:42", station.getId());
		assertEquals("42", station.getCleanId());
		assertTrue(station.isPws());
		assertEquals(51f, station.getEarthPosition().a(), 0);
		assertEquals("pws:42", StationInfo.fromJson(new JSONObject("{id:'pws:42', type:'pws'}")).getId());
		ServerLocationInfo.LandscapeItem item = copy.getLandscapeItems()[0];
		assertEquals("Thames", item.name);
		assertEquals(3, item.version);
		assertEquals("thames", copy.getLandscapeId());
	}

	private static Element xml(String text) throws Exception {
		// Parses the text as a whole document and returns its root element, the form the
		// constructor and readServerNode take for XML.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
	}
}
