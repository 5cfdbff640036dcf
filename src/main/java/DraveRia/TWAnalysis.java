/*
 * Base for analyses: the constructor takes the helper and info from the current session. Every
 * other method is a default that returns null, true or a fixed help string.
 */
package DraveRia;

import java.awt.Component;
import java.util.Vector;

public class TWAnalysis extends TWObject 
{
	TWInfo info;
	TWHelper helper;
	
	public TWAnalysis() {
	helper=TWSession.getCurrentSession().getHelper();
	info=TWSession.getInfo();
    }

	public void executeAnalysis()
	{
	}

    public String getHelpString()
    { return "No help on this topic."; }

	public Component getDialog() { return null; }
	public boolean evaluateDialog() { return true; }
    
	public Component getResultDisplay()
	{
		return null;
	}

	public Vector getResult() { return null; }

}
