/*
 * Stores named macro bodies in a table that is saved and restored as a whole, and sends a body to
 * the game with each '~' turned into a newline.
 */
package DraveRia;

import java.util.Enumeration;
import java.util.Hashtable;

public class TWMacro extends TWObject
{
    Hashtable macros;

    public TWMacro() {
        macros = new Hashtable();
    }

    public static boolean isSingular() {
        return true;
    }

    public static String getName() {
        return "";
    }

    public synchronized Object getPersistantInfo() {
        return macros;
    }

    /**
     * Replaces the table with the restored object, which must be a Hashtable.
     */
    public synchronized void setPersistantInfo(Object obj) {
        macros = (Hashtable) obj;
    }

    /**
     * Takes the macro text itself, not its name, so pair it with getMacro.
     */
    public void execute(String macro) {
        if (macro != null) {
            TWSession.getCurrentSession().getHelper().writeResponse(macro.replace('~', '\n'));
        } else{
            System.out.println("Macro does not exist!!!");
        }
    }

    /**
     * A null or empty name or a null body is rejected; an existing name is overwritten.
     */
    public void createMacro(String name, String body) {
        if (name != null && !name.equals("") && body != null)
        macros.put(name, body);
        else
        System.out.println("Must provide description and macro");
    }

    public String getMacro(String name) {
        return (String) macros.get(name);
    }

    public Enumeration getAllMacros() {
        return macros.keys();
    }
}
