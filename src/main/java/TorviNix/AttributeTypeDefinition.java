/*
 * Parses one LDAP schema definition string, such as "( oid NAME 'cn' SUP top MAY ( a $ b ) )",
 * into the fields of this object, and lets callers merge extra MAY and MUST attributes afterwards.
 * parse splits the text on spaces and walks the tokens, collecting plain tokens until a keyword,
 * flag, extension or the closing parenthesis ends them. applyValue then stores the joined value
 * under the current keyword. The instance is filled in place and returned, which is how
 * parseDefinition hands back a fresh, filled definition.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.HashSet;

public class AttributeTypeDefinition {
   private String oid = null;
   private String name = null;
   private String shortName = null;
   private ArrayList<String> extras = new ArrayList<>();
   private String description = null;
   private boolean obsolete = false;
   private String superType = null;
   private HashSet<String> mayAttributes = new HashSet<>();
   private HashSet<String> mustAttributes = new HashSet<>();
   private String equality = null;
   private String ordering = null;
   private String substring = null;
   private String syntax = null;
   private String kind = "";
   private String usage = "";
   private long sequence = -1L;
   /**
    * A token equal to one of these ends the previous value and becomes the keyword whose value the
    * following tokens build up.
    */
   public static String[] keywords = new String[]{"NAME", "DESC", "SUP", "EQUALITY", "ORDERING", "SUBSTR", "SYNTAX", "USAGE", "MAY", "MUST"};
   /**
    * Flags stand alone with no value; only OBSOLETE and the three kind flags are recorded, and the
    * other two are accepted and dropped.
    */
   public static String[] flagNames = new String[]{"AUXILIARY", "ABSTRACT", "OBSOLETE", "SINGLE-VALUE", "NO-USER-MODIFICATION", "STRUCTURAL"};

   /**
    * Parses into a fresh instance and returns it, so no state from an earlier parse is carried
    * over.
    */
   public static AttributeTypeDefinition parseDefinition(String definition) throws LdapException {
      return (new AttributeTypeDefinition()).parse(definition);
   }

   /**
    * pending holds the words of the current value and keyword names the field they belong to. Each
    * time a new keyword, flag, extension or the final ")" appears, pending is joined with single
    * spaces and handed to applyValue. Because of the split on spaces, quoted text such as "'Common
    * name'" arrives as several tokens and is put back together by the join.
    */
   public AttributeTypeDefinition parse(String definition) throws LdapException {
      String trimmed = StringUtil.trim(definition);
      String[] tokens = StringUtil.split(trimmed, " ");
      String keyword = null;
      ArrayList pending = new ArrayList();

      // tokens[0] is the opening parenthesis; the first non-empty token after it is the OID
      for(int i = 1; i < tokens.length; ++i) {
         if (this.oid == null && !StringUtil.isNullOrEmpty(tokens[i])) {
            this.oid = tokens[i];
         } else if (StringUtil.arrayContains(flagNames, tokens[i], false)) {
            if (pending.size() > 0) {
               this.applyValue(keyword, StringUtil.join(" ", pending));
               pending.clear();
               // Clearing the keyword means words that follow the flag, up to the next keyword,
               // are dropped by applyValue rather than added to the earlier field.
               keyword = "";
            }

            switch(tokens[i]) {
            case "OBSOLETE":
               this.obsolete = true;
               continue;
            case "SINGLE-VALUE":
            case "NO-USER-MODIFICATION":
               continue;
            case "STRUCTURAL":
            case "ABSTRACT":
            case "AUXILIARY":
               this.kind = tokens[i];
               continue;
            default:
               // A token listed in flagNames that matches none of the cases above is reported as a
               // parse error.
               throw ErrorWrapper.toException((new ErrorInfo.Builder()).code(0).message("LDAP parsing failed to parse attribute flag").detail("Attribute Flag", tokens[i]).build());
            }
         } else if (tokens[i].startsWith("X-") || (i == tokens.length - 1 && tokens[i].equals(")"))) {
            // an extension (X-ORIGIN ...) or the closing parenthesis ends the value before it
            if (pending.size() > 0) {
               this.applyValue(keyword, StringUtil.join(" ", pending));
               pending.clear();
            }
            // With an empty keyword, the words of an extension such as X-ORIGIN 'user defined'
            // still collect in pending but are discarded at the next flush.
            keyword = "";
         } else if (StringUtil.arrayContains(keywords, tokens[i], false)) {
            if (pending.size() > 0) {
               this.applyValue(keyword, StringUtil.join(" ", pending));
               pending.clear();
            }

            keyword = tokens[i];
         } else {
            pending.add(tokens[i]);
         }
      }

      // The last keyword's value is flushed here when no closing parenthesis ended it.
      if (pending.size() > 0) {
         this.applyValue(keyword, StringUtil.join(" ", pending));
      }

      return this;
   }

   private void applyValue(String keyword, String rawValue) throws LdapException {
      String value = StringUtil.trim(rawValue);
      // An empty or null keyword means the value followed a flag or an extension, or came after
      // the OID before any keyword, so it is ignored.
      if (StringUtil.isNullOrEmpty(keyword)) {
         return;
      }
      switch(keyword) {
      case "NAME":
         if (StringUtil.beginsWith(value, "'")) {
            // All spaces and the quotes are removed, e.g. "'cn'" becomes "cn".
            this.name = StringUtil.unquote(StringUtil.removeAll(value, " "));
            break;
         }
         // A parenthesised list of two names, "( 'cn' 'commonName' )", has quotes at 2, 5, 7 and
         // 18, giving name "cn" and shortName "commonName".
         if (StringUtil.beginsWith(value, "(")) {
            // positions of the first four single quotes enclose the name and the short name
            int[] quotes = new int[4];
            int count = 0;
            // Scanning stops after the fourth quote; a list of one name has no short name.
            for (int pos = 0; pos < value.length(); ++pos) {
               if (value.charAt(pos) == '\'') {
                  quotes[count] = pos;
                  if (++count > 3) {
                     break;
                  }
               }
            }
            this.name = value.substring(quotes[0] + 1, quotes[1]);
            if (count > 3) {
               this.shortName = value.substring(quotes[2] + 1, quotes[3]);
            }
            break;
         }
         // An unquoted name is kept as written.
         this.name = value;
         break;
      case "DESC":
         // Stored trimmed but still quoted, unlike NAME.
         this.description = value;
         break;
      case "SUP":
         this.superType = value;
         break;
      case "EQUALITY":
         this.equality = value;
         break;
      case "ORDERING":
         this.ordering = value;
         break;
      case "SUBSTR":
         this.substring = value;
         break;
      case "SYNTAX":
         this.syntax = value;
         break;
      case "USAGE":
         this.usage = value;
         break;
      case "MAY": {
         if (value.startsWith("(")) {
            // Text between "(" and the first ")" is split on " $ " and each item is stripped of
            // spaces: "( cn $ sn )" yields " cn" and "sn " and stores "cn" and "sn". A single name
            // without parentheses is stored as is.
            String[] items = StringUtil.split(value.substring(1, value.indexOf(")")), " $ ");
            for (int i = 0; i < items.length; ++i) {
               this.mayAttributes.add(StringUtil.removeAll(items[i], " "));
            }
            break;
         }
         this.mayAttributes.add(value);
         break;
      }
      case "MUST": {
         if (value.startsWith("(")) {
            // As for MAY, "( a $ b )" stores "a" and "b".
            String[] items = StringUtil.split(value.substring(1, value.indexOf(")")), " $ ");
            for (int i = 0; i < items.length; ++i) {
               this.mustAttributes.add(StringUtil.removeAll(items[i], " "));
            }
            break;
         }
         this.mustAttributes.add(value);
         break;
      }
      default:
         throw ErrorWrapper.toException((new ErrorInfo.Builder()).code(0).message("LDAP parsing failed to find matching value type").detail("Attribute Field", value).build());
      }
   }

   /**
    * Holds the last of STRUCTURAL, ABSTRACT or AUXILIARY seen, or "" when none was given.
    */
   public String getKind() {
      return this.kind;
   }

   public String getName() {
      return this.name;
   }

   public String getSuperType() {
      return this.superType;
   }

   /**
    * Returns the live set, so changes made by the caller alter this definition; the same holds for
    * getMustAttributes.
    */
   public HashSet<String> getMayAttributes() {
      return this.mayAttributes;
   }

   public void addMay(String attribute) {
      this.mayAttributes.add(attribute);
   }

   /**
    * Merges another set into this one; names already present are absorbed by the set.
    */
   public void addAllMay(HashSet<String> attributes) {
      for (String attribute : attributes) {
         this.addMay(attribute);
      }
   }

   public HashSet<String> getMustAttributes() {
      return this.mustAttributes;
   }

   public void addMust(String attribute) {
      this.mustAttributes.add(attribute);
   }

   public void addAllMust(HashSet<String> attributes) {
      for (String attribute : attributes) {
         this.addMust(attribute);
      }
   }
}
