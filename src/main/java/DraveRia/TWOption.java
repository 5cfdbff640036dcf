package DraveRia;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 *  A class that defines a user-configurable option in the application
 */

public class TWOption
{
   /**
    * Option kinds held in type. BOOLEAN and CHOICE get default choice lists when too few choices
    * are given.
    */
   public static int SINGLE = 0;
   public static int BOOLEAN = 1;
   public static int CHOICE = 2;
   public static int LIST = 3;

   /**
    * valType for an option bound to an int field; -1 means unbound.
    */
   public static int INTVAL = 0;

   String key;
   String name;
   String description;
   int type;
   String[] choices;
   Object value, defaultValue;
   Object owner;
   Field field;
   int valType;


   public TWOption(String key, String name, String description, int type,
      String[] choices, Object defaultValue)
   {
      // Unbound: the value lives only in this object.
      this(key, name, description, type, choices, defaultValue, null, null, -1);
   }  // end TWOption()

   public TWOption(String key, String name, String description, int type,
      String[] choices, Object defaultValue, Object owner, Field field, int valType)
   {
      this.key = key;
      this.name = name;
      this.description = description;
      this.type = type;
      this.choices = choices;
      this.defaultValue = defaultValue;
      if ((type == BOOLEAN) && ((choices == null) || (choices.length < 2)))
      {
         this.choices = new String[2];
         this.choices[0] = "True";
         this.choices[1] = "False";
      }  // end if boolean
      else if ((type == CHOICE) && ((choices == null) || (choices.length < 1)))
      {
         this.choices = new String[1];
         this.choices[0] = "Choice 1";
      }
      this.owner = owner;
      this.field = field;
      this.valType = valType;
   }  // end TWOption()

   public TWOption(TWOption two)
   {
      this(two.getKey(), two.getName(), two.getDescription(), two.getType(),
         two.getChoices(), two.getDefaultValue(), two.owner, two.field, two.valType);
      // Choices, default and binding are shared with the source. Vector and String values are
      // copied; any other value (Boolean, Integer) is immutable and kept as it is.
      if (two.value instanceof Vector)
         value = ((Vector) two.value).clone();
      else if (two.value instanceof String)
         value = new String((String) two.value);
      else
         value = two.value;
   }  // end TWOption()

   public String getKey()
   {
      return(key);
   }  // end getKey()

   public String getName()
   {
      return(name);
   }  // end getName()

   public String getDescription()
   {
      return(description);
   }  // end getDescription()

   public int getType()
   {
      return(type);
   }  // end getType()

   public String[] getChoices()
   {
      return(choices);
   }  // end getChoices()

   public Object getDefaultValue()
   {
      return(defaultValue);
   }  // end getDefaultValue

   public Object getValue()
   {
      // For a bound INTVAL option the field is the source of truth: each read replaces value with
      // its text, so 50 becomes "50".
      if ((field != null) && (owner != null))
      {
         try {
            if (valType == INTVAL)
               value = Integer.toString(field.getInt(owner));
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      return(value);
   }  // end getValue()

   public void setValue(Object value)
   {
      this.value = value;
      if ((field != null) && (owner != null))
      {
         try {
            // Bound options must be given a String, and an empty one leaves the field untouched.
            // Text that fails to parse is kept in value, but the next getValue() replaces it with
            // the field's value.
            if ((valType == INTVAL) && (((String) value).length() > 0))
               field.setInt(owner, Integer.parseInt((String) value));
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }  // end setValue()

}  // end TWOption class
