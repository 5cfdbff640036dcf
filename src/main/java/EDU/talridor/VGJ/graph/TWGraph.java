/*
 * Builds and maintains a graph of sectors linked by warps, with one node per sector whose id is
 * the sector number. A rebuild clears every node, resets the expansion table, adds the root and
 * then expands breadth-first, either for a fixed number of levels or through every sector of a
 * bubble. The expansion table records, per sector number, whether that sector's warps have been
 * added; addSector consults it, and expandOrCollapseNode toggles it. assignColor colours each
 * node, checking bubble membership first, then the current sector, then dead-end and then visited
 * state.
 */
package EDU.talridor.VGJ.graph;

import DraveRia.Sector;
import DraveRia.TWInfo;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class TWGraph extends Graph{
	TWInfo info;
	/**
	 * Node indices in the order addSector created them.
	 */
	Vector index;
	double twopie = 2*Math.PI;
	Node root;
	Sector currentCS;
	/**
	 * Maps an Integer sector number to a Boolean telling whether its warps have been added; it is
	 * null until the first rebuild.
	 */
	Hashtable expansion;
	/**
	 * When non-null, sectors in this vector are coloured black.
	 */
	Vector bubbleV;
	
	public TWGraph(TWInfo info){
		super(true);
		this.info = info;
		index = new Vector();
	}
	
	public Node getRoot(){
		return root;
	}
	
	public void setRoot(Node n){
		root = n;
	}
	
	public Sector getCS(){
		return currentCS;
	}
	
	public void setCS(Sector sec){
		currentCS = sec;
	}
	
	// This finds the current CS node
	public Node getFocus(){
	  Node node;
	  
	  if(info.getCS() != null)
		if((node = getNodeFromId(info.getCS().number)) != null)
		  return node;
	  
	  return getRoot();
	}
	
	public void deleteAll(){
	  int start;

	  // Removes the first remaining node until firstNodeIndex reports -1 for an empty graph.
	  while ((start = firstNodeIndex()) != -1)
		removeNode(start);
	}
	
	/**
	 * Recolours every non-group node, then re-expands the current sector if it has a node; passing
	 * null collects no frontier.
	 */
	public void updateNodes(){
	  for(Node node = firstNode(); node != null; node = nextNode(node)) {
		if(!node.isGroup()) {
		  Sector s;
		  if((s = getSectorFromNode(node)) != null)
			assignColor(node, s);
		}
	  }
	  if(firstNode() != null && info.getCS() != null && getNodeFromId(info.getCS().number) != null)
		addChildren(info.getCS(), null);
	}

	// size here is the number of levels
	public void rebuildGraph(Sector root, int size){
		deleteAll();
		
		expansion = new Hashtable();
		// A bubble mapped before leaves no colour on a plain map.
		bubbleV = null;
		
		Node rootNode = addSector(root,null, 0.0, 0.0);
		setRoot(rootNode);
		
		Vector current = new Vector();
		Vector next;
		current.add(root);
		
		// With size 2, the root's warps are added and then their warps; with size 0, only the root
		// remains.
		for(int i = 0; i < size; i++){
			next = new Vector();
			for(int j = 0; j < current.size(); j++)
				addChildren((Sector)current.elementAt(j), next);
			current = next;
		}
	}
	
	public void rebuildGraphFromBubble(Sector root, Vector bubble){
		deleteAll();
		
		expansion = new Hashtable();
		
		// A copy of the caller's vector gets the root added, so the root always expands and the
		// bubble keeps its size. Set before the root's node is coloured.
		bubble = (Vector) bubble.clone();
		bubble.addElement(root);
		bubbleV = bubble;
		
		Node rootNode = addSector(root,null, 0.0, 0.0);
		setRoot(rootNode);
		
		Vector current = new Vector();
		Vector next;
		current.add(root);
		// The loop ends once a level adds no new sectors.
		while(current.size() > 0){
			next = new Vector();
			for(int j = 0; j < current.size(); j++){
			  Sector s = (Sector)current.elementAt(j);
			  // Sectors outside the bubble still get nodes but stay unexpanded leaves.
			  if(bubble.contains(s))
				addChildren((Sector)current.elementAt(j), next);
			}
			current = next;
		  }	
	}
	
	public Sector getSectorFromNode(Node n){
	  return info.getSector(n.getId());
	}

	public boolean addChildren(Node n){
	  return addChildren(getSectorFromNode(n), null);
	}
	
	/**
	 * Returns false without change when sec has no node. A warp target not yet in the graph
	 * becomes a child with edges and joins newSectors; an existing target only gets a missing
	 * sec-to-target edge. The result is true only if some node was added.
	 */
	public boolean addChildren(Sector sec, Vector newSectors){
	  Node n;
	  if((n = getNodeFromId(sec.number)) == null){
		return false;
	  }


	  Vector warps = sec.getWarps();
	  boolean newAdded = false;
	  for(int i = 0; i < warps.size(); i++){
		Sector next = (Sector)warps.elementAt(i);
		int index;
		if((index = getIndexFromId(next.number)) == -1){
		  newAdded = true;
		  n.addChild(addSector(next, sec, 0.0,0.0));
		  if(newSectors != null)
			newSectors.addElement(next);
		}
		else if(getEdge(getIndexFromId(sec.number), index) == null)
		  insertEdge(getIndexFromId(sec.number), index);
	  }
		
	  expansion.put(new Integer(sec.number), new Boolean(true));
	  return newAdded;
	}
	
	public void deleteChildren(Node node) {
	  Node child;
	  Vector allChildren = node.getAllChildren();
	  for(int i = 0; i < allChildren.size(); i++) {
	    child = (Node)allChildren.elementAt(i);
	  	deleteChildren(child);
	  	removeNode(child);
	  }
      node.deleteChildren();
	}
	
	public Node addSector(Sector sec, Sector parent, double x, double y){
	  String name = Integer.toString(sec.number);
	  
	  if(sec.port != null)
		name = name + " - " + sec.port.getTypeString();
		
	  int nodeIndex;
	  // The node id is the sector number, so later lookups by number find it.
	  Node node = getNodeFromIndex(nodeIndex=insertNodeAtId(sec.number));
	  node.setPosition(x,y);
	  node.setLabel(name);
		
	  // The parent-to-node edge is always added; the reverse edge is added only for a two-way
	  // warp.
	  if(parent != null){
		insertEdge(getIndexFromId(parent.number), nodeIndex);
		if(!Sector.isOneWayWarp(parent, sec )){
		  insertEdge(nodeIndex, getIndexFromId(parent.number));
		}
	  }
	  
	  index.addElement(new Integer(nodeIndex));

	  assignColor(node, sec);
	  Boolean expanded;
	  // A sector already marked expanded has its warps re-added at once, recursing through
	  // addChildren; a first-seen sector is recorded as not expanded.
	  if((expanded = (Boolean)expansion.get(new Integer(sec.number))) != null){
		  if(expanded.booleanValue())
			  addChildren(sec, null);
	  }
	  else
		  expansion.put(new Integer(sec.number), new Boolean(false));
	  return node;
	}
	
	void assignColor(Node node, Sector s){
		// Bubble membership outranks every other state, so in bubble mode the current sector is
		// black when it lies in the bubble.
		if(bubbleV != null && bubbleV.contains(s)){
			node.setColor(Color.black);
		}
		else if(info.getCS() == s){
			node.setColor(Color.magenta);
		}
		else if(s.isDeadEnd() == true){
			node.setColor(Color.blue);
		}
		else if(s.getVisited() == true){
			node.setColor(Color.green);
		}
		else{
			node.setColor(Color.red);
		}
	}
	
	public void expandOrCollapseNode(Node n){
		Boolean expanded;
		if((expanded = (Boolean)expansion.get(n.getIdObject()) ) != null){
			if(expanded.booleanValue()){
				// Removes the node's whole subtree, then marks it collapsed; the expand branch
				// lets addChildren mark it expanded.
				deleteChildren(n);
				expansion.put(n.getIdObject(), new Boolean(false));
			}
			else{
				addChildren(n);
			}
		}
		else{
			System.out.println("EXPANDED OBJECT DID NOT EXIST");
		}
	}
}
