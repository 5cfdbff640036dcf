/*
 * Holds one ship class's statistics and converts them to and from a "~"-separated string of key
 * and value pairs. toString writes fifteen pairs in a fixed order, and fromString expects that
 * same order, so the two must change together.
 */
package DraveRia;

import java.util.StringTokenizer;

public class ShipType
{
	public String className;
	public int number;
	public String catalog;
	/**
	 * The capture script multiplies a target's defense count by its defense value and divides by
	 * our offense value.
	 */
	public float offense;
	public float defense;
	public int fighters;
	public int shields;
	public int turnsPerWarp;
	/**
	 * The most fighters the capture script sends in one strike.
	 */
	public int fightersPerAttack;
	public int startHolds;
	public int maxHolds;
	public boolean transwarp;
	public boolean longRangeScanners;
	public int transportRange;
	public boolean photonMissles;

public String toString()
{
	String t = "";
	// A null className or catalog is written as the text "null" and read back as that string.
	t = t+ "cn"+"~"+className+"~";
	t = t+ "n"+"~"+number+"~";
	t = t+ "ca"+"~"+catalog+"~";
	t = t+ "o"+"~"+offense+"~";
	t = t+ "d"+"~"+defense+"~";
	t = t+ "f"+"~"+fighters+"~";
	t = t+ "s"+"~"+shields+"~";
	t = t+ "t"+"~"+turnsPerWarp+"~";
	t = t+ "fa"+"~"+fightersPerAttack+"~";
	t = t+ "sh"+"~"+startHolds+"~";
	t = t+ "mh"+"~"+maxHolds+"~";
	t = t+ "tw"+"~"+transwarp+"~";
	t = t+ "lr"+"~"+longRangeScanners+"~";
	t = t+ "tr"+"~"+transportRange+"~";
	t = t+ "pm"+"~"+photonMissles+"~";
	return t;	
}

public static ShipType fromString(String in)
{
	// create a tokenizer
	StringTokenizer st = new StringTokenizer(in,"~",false);
	// Returns null unless the first key is "cn". A non-matching key leaves its value unread, so
	// the next test takes that value as its key. Too few tokens throw NoSuchElementException, and
	// bad numbers throw NumberFormatException.
	if (!st.nextToken().equals("cn")) return null;
	ShipType type=new ShipType();
	type.className=st.nextToken();
	if (st.nextToken().equals("n")) type.number=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("ca")) type.catalog=st.nextToken();
	if (st.nextToken().equals("o")) type.offense=Float.parseFloat(st.nextToken());
	if (st.nextToken().equals("d")) type.defense=Float.parseFloat(st.nextToken());
	if (st.nextToken().equals("f")) type.fighters=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("s")) type.shields=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("t")) type.turnsPerWarp=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("fa")) type.fightersPerAttack=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("sh")) type.startHolds=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("mh")) type.maxHolds=Integer.parseInt(st.nextToken());
	// The else binds to the inner if: any value other than "true", in any case, sets false.
	if (st.nextToken().equals("tw")) if (st.nextToken().equalsIgnoreCase("true")) type.transwarp=true;
	else type.transwarp=false;
	if (st.nextToken().equals("lr")) if (st.nextToken().equalsIgnoreCase("true")) type.longRangeScanners=true;
	else type.longRangeScanners=false;
	if (st.nextToken().equals("tr")) type.transportRange=Integer.parseInt(st.nextToken());
	if (st.nextToken().equals("pm")) if (st.nextToken().equalsIgnoreCase("true")) type.photonMissles=true;
	else type.photonMissles=false;
	return type;	
}

}
