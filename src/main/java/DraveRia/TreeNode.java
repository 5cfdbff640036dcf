/*
 * Builds a spanning tree over sectors by following their warps, then finds branches that are
 * closed off from the rest. Each node records its depth, an id counted per depth through the
 * shared levelMap, and levelTrace, which lists its ancestors' ids and its own by depth. The shared
 * nodes table maps each Sector to its node, so addChildren gives a sector only one node.
 * checkSubTree returns the sectors of child branches whose warps all stay inside this node's
 * branch.
 */
package DraveRia;

import java.util.Hashtable;
import java.util.Vector;

class TreeNode {

  int level;
  int levelId;
  public int[] levelTrace;
  public Sector sector;
  public Vector children;

  /**
   * The root must be built with level 0 and a null trace, because a child writes its id at index
   * level in a trace one longer than its parent's. For example, the root gets [0]; the second node
   * made at level 1 gets id 1 and trace [0,1]; the first node at level 2 under it gets [0,1,0].
   */
  public TreeNode(Sector sector, int level, int[] parentTrace, Hashtable nodes, Hashtable levelMap)
  {
     children = new Vector();
     this.sector = sector;
     this.level = level;
     Integer levelKey = new Integer(this.level);
     Integer levelCount = (Integer) levelMap.get(levelKey);
     Integer nextCount;

     if (levelCount == null)
     {
        levelId = 0;
        nextCount = new Integer(1);
     }
     else
     {
        levelId = levelCount.intValue();
        nextCount = new Integer(levelId+1);
     }
     levelMap.put(levelKey, nextCount);

     if (parentTrace == null)
     {
        levelTrace = new int[1];
        levelTrace[0] = 0;
     }
     else
     {
        levelTrace = new int[parentTrace.length + 1];
        System.arraycopy(parentTrace, 0, levelTrace, 0,
                         parentTrace.length);
        levelTrace[this.level] = levelId;
     }

     nodes.put(this.sector, this);

  }

  public void addChildren(Hashtable nodes, Hashtable levelMap, Vector queuedNodes)
  {
     Vector warps = sector.getWarps(false);

     Sector chSect;
     for (int i = 0; i < warps.size(); i++)
     {
        chSect = (Sector) warps.elementAt(i);
        if (nodes.get(chSect) == null)
        {
           TreeNode ch = new TreeNode(chSect, this.level +1,
                                      levelTrace, nodes, levelMap);
           children.addElement(ch);
           // Each new child is put at the front of queuedNodes; warps to sectors already in nodes
           // are skipped.
           queuedNodes.insertElementAt(ch, 0);
        }
     }
  }

  /**
   * Checks each child branch with this node as the ancestor and collects only branches that pass
   * whole; a branch with one sector leading out adds nothing. Warps back to this node count as
   * inside, since its own trace holds levelId at index level.
   */
  public Vector checkSubTree(Hashtable nodes)
  {
     Vector good = new Vector();

     Vector subTree;
     for (int i = 0; i < children.size(); i++)
     {
        subTree = ((TreeNode) children.elementAt(i)).
            checkSubTree(level, levelId, nodes);
        if (subTree != null)
        {
           VectorAdder.add(good, subTree);
        }
     }

     return (good);
  }

  /**
   * Returns this node's sector plus all its descendants when every warp from each of them reaches
   * a node whose trace holds levelId at index level, meaning the node is inside the given
   * ancestor's branch. Returns null as soon as any sector in the branch leads out. With level 1
   * and levelId 2, a warp to a node traced [0,2,0] is inside and one to [0,1] is outside.
   */
  Vector checkSubTree(int level, int levelId, Hashtable nodes)
  {
     Vector good = null;

     Vector warps = sector.getWarps(false);
     TreeNode tnode;
     boolean allInside = true;

     // every warp must lead to a node under the given ancestor
     for (int i = 0; i < warps.size() && allInside; i++)
     {
        tnode = (TreeNode) nodes.get(warps.elementAt(i));
        allInside = tnode.levelTrace.length > level &&
               tnode.levelTrace[level] == levelId;
     }
     if (allInside)
     {
        good = new Vector();
        good.add(sector);
        Vector subTree;
        for (int i = 0; i < children.size() && good != null; i++)
        {
           subTree =
           ((TreeNode) children.elementAt(i)).checkSubTree(level, levelId,
                                                           nodes);
           if (subTree != null)
           {
              VectorAdder.add(good, subTree);
           }
           else good = null;
        }
     }

     return (good);

  }

}
