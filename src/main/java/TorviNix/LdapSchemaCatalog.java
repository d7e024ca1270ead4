/*
 * Builds, once when the class loads, a fixed set of XML script texts and table-metadata rows for
 * two catalogs, LDAP and DYNAMIC, and hands them out through lightweight catalog instances. The
 * static initializer first fills the table rows through initCatalogs. It then assembles each
 * script, either with one reused StringBuilder or as a single literal, and stores it under an
 * upper-case file name ending in .RSD or .RSB. forCatalog and forLdap create an instance whose
 * fields point at the shared map and row list for that catalog, so every instance of the same
 * catalog reads the same objects. getScript, hasScript and getScriptNames then work only against
 * that instance's map, looking names up in upper case.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances hold no data of their own. Each is a view onto the static maps, chosen by upper-cased
 * catalog name in forCatalog, and the private constructor leaves forCatalog and forLdap as the
 * only ways to get one.
 */
public class LdapSchemaCatalog {
    // Script text keyed by upper-case file name, per upper-case catalog name.
    private static Hashtable<String, Hashtable<String, String>> scriptsByCatalog =
            new Hashtable<String, Hashtable<String, String>>();
    /**
     * Holds table-description rows per upper-case catalog name. Each row is a String array whose
     * first element is "TABLE", followed by name/value pairs. Every catalog key placed in
     * scriptsByCatalog also needs an entry here, because forCatalog copies both without a null
     * check, and an absent rows entry would leave the instance's tableRows null.
     */
    private static Hashtable<String, List<String[]>> tableRowsByCatalog =
            new Hashtable<String, List<String[]>>();
    /**
     * Starts as an empty map, so an instance for an unknown catalog answers every getScript call
     * with null and getScriptNames with an empty array. forCatalog replaces it with the shared
     * catalog map when the name is known.
     */
    private Hashtable<String, String> scripts = new Hashtable<String, String>();
    /**
     * Empty by default for the same reason as scripts. For a known catalog, forCatalog replaces it
     * with the shared list from tableRowsByCatalog, not with a copy.
     */
    private List<String[]> tableRows = new ArrayList<String[]>();

    static {
        // Runs before any script is built. The static fields above are initialized first because
        // Java runs static field initializers and static blocks in textual order, so moving this
        // block above the field declarations would hit null maps. initCatalogs touches only
        // tableRowsByCatalog, and the script-building code below touches only scriptsByCatalog.
        initCatalogs();
        // LDAP
        Hashtable<String, String> ldapScripts = new Hashtable<String, String>();
        // The map is registered before it is filled. That works because scriptsByCatalog holds a
        // reference to this same Hashtable, so every put below is visible through it.
        // "LDAP".toUpperCase() yields "LDAP", the key forLdap later looks up.
        scriptsByCatalog.put("LDAP".toUpperCase(), ldapScripts);
        // Holds each script that fits in one literal and is reassigned for every such entry; the
        // long table scripts use the builder instead.
        String script = null;
        // One builder is reused for all five table scripts. Each script is captured with toString
        // and the builder is then cleared with setLength(0), which leaves the captured String
        // untouched because Strings are immutable.
        StringBuilder sb = new StringBuilder();
        // Each table script opens a root rsb:script element in the urn:script:2 namespace and
        // closes it only after the four method blocks at the end, so the final append carries two
        // closing tags: one for the DELETE block and one for this root.
        sb.append("<rsb:script xmlns:rsb=\"urn:script:2\">");
        // The info element carries the table title and description. The same two strings are
        // repeated in the Group row built by addLdapTableRows, so a change here needs the same
        // change there.
        sb.append("<rsb:info title=\"Group\" description=\"Stores a list of user Distinguished Names (DNs) for managing access and security roles on organizational resources.\">");
        // Id is the one attribute here marked key="true". It is read-only and, unlike the
        // directory attributes that follow, carries no other:ldaptype.
        sb.append("<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" desc=\"A combined index and Distinguished Name (DN) uniquely identifying the group. Multiple indices are supported if the column is set to 'SplitDataByRow'.\" />");
        // DN and BaseDN are read-only and carry neither other:isInsertable nor other:isUpdateable,
        // whereas RDN is the only one of the four identity columns marked writable.
        sb.append("<attr name=\"DN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The full Distinguished Name (DN) that uniquely identifies the group in the LDAP directory.\" />");
        // RDN is required and insertable but has no other:isUpdateable flag. In this metadata it
        // can be set when an entry is created but is not listed as changeable afterwards.
        sb.append("<attr name=\"RDN\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:ldaptype=\"Directory String\" desc=\"The Relative Distinguished Name (RDN), representing the unique portion of the DN within its parent container.\" other:isRequired=\"true\" other:isInsertable=\"true\" />");
        // BaseDN has the same read-only declaration as DN, with OID as its ldaptype.
        sb.append("<attr name=\"BaseDN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The base Distinguished Name (BaseDN) indicating the starting point for LDAP operations related to the group.\" />");
        // Besides RDN and ObjectClass, GroupType is the only attribute of this script flagged
        // other:isRequired. Its value is declared xs:type string even though its ldaptype is
        // INTEGER.
        sb.append("<attr name=\"GroupType\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"A set of flags that define the type and scope of the group object, such as whether it is a security or distribution group. Refer to LDAP documentation for possible values.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // ObjectClass uses splitDataByRow here, while the other multi-valued attributes of this
        // script use delimitedData; the Id description ties multiple indices to that
        // SplitDataByRow setting. Other table scripts declare ObjectClass as delimitedData or
        // split it by column, so each table chooses its own format.
        sb.append("<attr name=\"ObjectClass\" other:dataFormat=\"splitDataByRow\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"A list of LDAP object classes from which the group is derived, defining its attributes and behavior.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Member\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"A list of Distinguished Names (DNs) representing users or other groups that are members of this group.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // In this script, attributes whose other:ldaptype is Binary carry other:Encoding BASE64,
        // while text-like types use UTF8. NTGroupMembers, GroupMembershipSAM and
        // ControlAccessRights all follow that pairing.
        sb.append("<attr name=\"NTGroupMembers\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"An unused attribute related to legacy Windows NT group membership functionality.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"OperatorCount\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Tracks the number of operators assigned to this group for administrative purposes.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"AdminCount\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Indicates whether the object's Access Control Lists (ACLs) have been adjusted for higher security due to membership in an administrative group.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"GroupAttributes\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"An unused attribute associated with additional group-specific attributes.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"GroupMembershipSAM\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Provides support for down-level Windows NT group membership functionality.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ControlAccessRights\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Specifies the access control rights for determining which users can perform specific operations on the group.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"DesktopProfile\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the location of the desktop profile for a user or group of users. This attribute is no longer in use.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"NonSecurityMember\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"Specifies non-security members of the group, often used for Exchange distribution lists.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ManagedBy\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"The Distinguished Name (DN) of the user assigned as the manager of this group object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // PrimaryGroupToken is the one attribute in this script marked other:filterable="false".
        // It is declared as not usable in a filter while still being insertable and updateable.
        sb.append("<attr name=\"PrimaryGroupToken\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"false\" other:ldaptype=\"INTEGER\" desc=\"A computed attribute used to retrieve the membership list of certain groups, such as Domain Users. Membership lists are not explicitly stored for scalability.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Mail\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"A list of email addresses associated with the group or its members.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // Filter is declared as an input, not an attr, so it is a parameter of the script rather
        // than a column of the table.
        sb.append("<input name=\"Filter\" desc=\"Defines an explicit LDAP filter that overrides other filter values set in the WHERE clause of the query.\" />");
        // The delimiter attribute, set to ";", sits outside the info block and before the method
        // blocks, so it is already set when any of the four method blocks below runs.
        sb.append("</rsb:info><rsb:set attr=\"delimiter\" value=\";\" />");
        // Four method blocks follow: GET, POST, MERGE and DELETE. Each sets the "action" attribute
        // to the matching word and then calls the same ldapadoLDAP operation with a push child, so
        // the blocks differ only in that one value.
        sb.append("<rsb:script method=\"GET\">");
        sb.append("<rsb:set attr=\"action\" value=\"Get\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"POST\">");
        sb.append("<rsb:set attr=\"action\" value=\"Post\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"MERGE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Merge\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"DELETE\">");
        // The DELETE block ends with two closing rsb:script tags. The first ends the DELETE block
        // and the second ends the root element opened at the start of the script.
        sb.append("<rsb:set attr=\"action\" value=\"Delete\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script></rsb:script>");
        // Stored under the upper-case name with its .RSD suffix, so getScript finds it for
        // "group.rsd" or "Group.RSD" but not for "Group" alone.
        ldapScripts.put("GROUP.RSD", sb.toString());
        // Clears the builder so the next table script starts empty. Without this, the
        // OrganizationalPerson text would be appended after the full Group script.
        sb.setLength(0);
        // ORGANIZATIONALPERSON
        sb.append("<rsb:script xmlns:rsb=\"urn:script:2\">");
        // Uses the same layout as the Group script: identity columns, directory attributes, the
        // Filter input, the delimiter and the four method blocks. The title and description are
        // repeated in the OrganizationalPerson row of addLdapTableRows.
        sb.append("<rsb:info title=\"OrganizationalPerson\" description=\"Contains organizational details about a user, such as employee number, department, manager, job title, office address, and more. This class is commonly used for directory information systems.\">");
        // The identity columns Id, DN, RDN and BaseDN carry the same flags in all five table
        // scripts; only their desc text differs.
        sb.append("<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" desc=\"A combined index and Distinguished Name (DN). Multiple indices are allowed if the column is set to 'SplitDataByRow'.\" />");
        sb.append("<attr name=\"DN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The full Distinguished Name (DN) representing the unique LDAP path of the object.\" />");
        sb.append("<attr name=\"RDN\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:ldaptype=\"Directory String\" desc=\"The Relative Distinguished Name (RDN), which is the unique portion of the DN within its parent container.\" other:isRequired=\"true\" other:isInsertable=\"true\" />");
        sb.append("<attr name=\"BaseDN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The base Distinguished Name (BaseDN) that specifies the starting point for LDAP operations.\" />");
        // Here ObjectClass is delimitedData rather than the splitDataByRow used for Group, so each
        // table script decides on its own how a multi-valued object class is laid out.
        sb.append("<attr name=\"ObjectClass\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"The hierarchical list of LDAP object classes from which this object is derived.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"SN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Contains the user's surname or family name, such as 'Smith'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"CN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Represents the common name of the object, used in LDAP searches. For example, 'John Doe'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // UserPassword is typed Binary with BASE64 encoding in this script and in Person, while
        // the User script declares it as Directory String with UTF8.
        sb.append("<attr name=\"UserPassword\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Stores the user's password in UTF-8 format. This is a write-only attribute and cannot be retrieved for security reasons.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TelephoneNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The primary telephone number associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"SeeAlso\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"A list of Distinguished Names (DNs) that are related or linked to this object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Description\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Contains a textual description of the object. It is typically single-valued but may be multi-valued depending on LDAP schema settings.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Title\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The user's formal job title, such as 'Senior Programmer', rather than occupational class, such as programmer. It does not include suffix titles like 'Esq.' or 'DDS'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // X121Address and InternationalISDNNumber are the Numeric String attributes here. Like the
        // other text types, they stay xs:type string with UTF8 encoding.
        sb.append("<attr name=\"X121Address\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Numeric String\" desc=\"Specifies the X.121 address associated with the object, often used in telecommunications.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"RegisteredAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"A mnemonic address associated with the object, registered in the relevant country or region for Public Telegram Service.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"DestinationIndicator\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"Part of the X.500 specification but not used in NTDS.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PreferredDeliveryMethod\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Defines the preferred method of delivery for communication with this object, as specified by the X.500 standard.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TelexNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"A list of alternate telex numbers associated with the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TeletexTerminalIdentifier\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Specifies the Teletex terminal identifier and optional parameters for a teletex terminal linked to the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"InternationalISDNNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Numeric String\" desc=\"Specifies an International ISDN (Integrated Services Digital Network) number associated with the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"FacsimileTelephoneNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Contains the fax machine telephone number associated with the user or organization.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Street\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the street address for the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PostOfficeBox\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the post office box number associated with the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PostalCode\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The postal or ZIP code used for mail delivery to the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PostalAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The complete mailing address associated with the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PhysicalDeliveryOfficeName\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the office location within the user's place of business.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"OU\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The name of the Organizational Unit (OU) to which the object belongs.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ST\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The name of the state or province associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"L\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Represents the name of a locality, such as a town or city, associated with the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // As in Group, Filter is a script input rather than a column.
        sb.append("<input name=\"Filter\" desc=\"Defines an explicit LDAP filter, overriding other filters defined in the WHERE clause of the query.\" />");
        sb.append("</rsb:info><rsb:set attr=\"delimiter\" value=\";\" />");
        // The four method blocks are character-for-character the same as in the Group script; only
        // the info section tells the tables apart.
        sb.append("<rsb:script method=\"GET\">");
        sb.append("<rsb:set attr=\"action\" value=\"Get\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"POST\">");
        sb.append("<rsb:set attr=\"action\" value=\"Post\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"MERGE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Merge\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"DELETE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Delete\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script></rsb:script>");
        // Filed under ORGANIZATIONALPERSON.RSD in the LDAP map, and the suffix is part of the
        // lookup key.
        ldapScripts.put("ORGANIZATIONALPERSON.RSD", sb.toString());
        // Resets the builder before the Person script. Skipping this would put the previous
        // script's full text in front of the Person text.
        sb.setLength(0);
        // PERSON
        sb.append("<rsb:script xmlns:rsb=\"urn:script:2\">");
        // Person follows the same layout but declares fewer directory attributes and splits
        // ObjectClass into fixed columns instead of one multi-valued column.
        sb.append("<rsb:info title=\"Person\" description=\"Stores personal information about a user, including general details such as name and contact information.\">");
        sb.append("<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" desc=\"A combined index and Distinguished Name (DN). Multiple indices are supported if the column is set to 'SplitDataByRow'.\" />");
        sb.append("<attr name=\"DN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The full Distinguished Name (DN) representing the unique LDAP path of the object.\" />");
        sb.append("<attr name=\"RDN\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:ldaptype=\"Directory String\" desc=\"The Relative Distinguished Name (RDN), which is the unique part of the DN within its parent container.\" other:isRequired=\"true\" other:isInsertable=\"true\" />");
        sb.append("<attr name=\"BaseDN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The base Distinguished Name (BaseDN) that specifies the starting point for LDAP operations.\" />");
        // ObjectClass is spread over four columns, ObjectClass_1 to ObjectClass_4, each with
        // splitDataByCol. All four carry required="true" and other:isRequired, so in this metadata
        // none of them is optional.
        sb.append("<attr name=\"ObjectClass_1\" other:dataFormat=\"splitDataByCol\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"The primary object class from which this entry is derived, defining its core attributes and behavior.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ObjectClass_2\" other:dataFormat=\"splitDataByCol\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"An additional object class from which this entry inherits attributes, defining extended behavior or properties.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ObjectClass_3\" other:dataFormat=\"splitDataByCol\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"An optional object class specifying further attributes or extended functionality for the entry.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ObjectClass_4\" other:dataFormat=\"splitDataByCol\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"An optional object class specifying additional attributes or properties for the entry.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"SN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Contains the user's surname or family name, such as 'Smith'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"CN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Represents the common name of the object, often used in LDAP searches. For example, 'John Doe'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UserPassword\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Stores the user's password in UTF-8 format. This is a write-only attribute and cannot be retrieved for security purposes.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TelephoneNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The primary telephone number associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // SeeAlso uses splitDataByRow in Person, while OrganizationalPerson and User declare it as
        // delimitedData.
        sb.append("<attr name=\"SeeAlso\" other:dataFormat=\"splitDataByRow\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"A list of Distinguished Names (DNs) related to this object, establishing references to other LDAP entries.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Description\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Contains a textual description of the object. Typically single-valued but can be multi-valued depending on the LDAP schema.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<input name=\"Filter\" desc=\"Defines an explicit LDAP filter, overriding other filters defined in the WHERE clause of the query.\" />");
        sb.append("</rsb:info><rsb:set attr=\"delimiter\" value=\";\" />");
        // Same four method blocks as the other table scripts, all routed to ldapadoLDAP.
        sb.append("<rsb:script method=\"GET\">");
        sb.append("<rsb:set attr=\"action\" value=\"Get\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"POST\">");
        sb.append("<rsb:set attr=\"action\" value=\"Post\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"MERGE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Merge\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"DELETE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Delete\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script></rsb:script>");
        // Filed as PERSON.RSD.
        ldapScripts.put("PERSON.RSD", sb.toString());
        // Clears the builder. The next two entries are single literals, so the builder stays empty
        // until the Top script.
        sb.setLength(0);
        // SYS_CONNECT
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:set attr=\"Operation\" value=\"ldapAuthenticate\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\" /></rsb:script>";
        // Sys_Connect declares no columns. It sets Operation to ldapAuthenticate and calls
        // ldapadoStoredProcedures with out="toout" and ignoreprefix="ldap", with no push child
        // inside the call, unlike the procedure scripts further down.
        ldapScripts.put("SYS_CONNECT.RSD", script);
        // SYS_INDEXES
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>";
        // Sys_Indexes lists its result columns and a TableName input, then pushes the
        // coreListIndexes operation directly. It has no GET/POST/MERGE/DELETE blocks and no
        // delimiter setting.
        ldapScripts.put("SYS_INDEXES.RSD", script);
        // TOP
        sb.append("<rsb:script xmlns:rsb=\"urn:script:2\">");
        // Top repeats the standard layout, and its row in addLdapTableRows uses the same title and
        // description.
        sb.append("<rsb:info title=\"Top\" description=\"The root class from which all other LDAP classes are derived. It provides foundational attributes for other directory classes.\">");
        sb.append("<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" desc=\"A combined index and Distinguished Name (DN). Multiple indices are supported if the column is set to 'SplitDataByRow'.\" />");
        sb.append("<attr name=\"DN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The full Distinguished Name (DN) that represents the unique LDAP path of the object.\" />");
        sb.append("<attr name=\"RDN\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:ldaptype=\"Directory String\" desc=\"The Relative Distinguished Name (RDN), which is the unique part of the DN within its parent container.\" other:isRequired=\"true\" other:isInsertable=\"true\" />");
        sb.append("<attr name=\"BaseDN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The base Distinguished Name (BaseDN) that specifies the starting point for LDAP operations.\" />");
        sb.append("<attr name=\"ObjectClass\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"The hierarchical list of LDAP object classes from which this object is derived, defining its attributes and behavior.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"SN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Contains the user's surname or family name, such as 'Smith'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"CN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Represents the common name of the object, often used for LDAP searches. For example, 'John Doe'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // In Top, GroupType lacks the other:isRequired flag it carries in the Group script, so it
        // is optional here.
        sb.append("<attr name=\"GroupType\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Defines a set of flags indicating the type and scope of the group object. For example, it identifies whether it is a security or distribution group.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // MemberOf is read-only: it has no insert or update flags, though it stays filterable.
        sb.append("<attr name=\"MemberOf\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"Specifies the Distinguished Names (DNs) of the groups to which this object belongs. This establishes group membership relationships.\" />");
        // Of the five table scripts, only Top declares DC.
        sb.append("<attr name=\"DC\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the Domain Component (DC) attribute for the Domain object class, used to identify the domain.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<input name=\"Filter\" desc=\"Defines an explicit LDAP filter that overrides any other filter values set in the WHERE clause of the query.\" />");
        sb.append("</rsb:info><rsb:set attr=\"delimiter\" value=\";\" />");
        // Same method blocks as the other table scripts.
        sb.append("<rsb:script method=\"GET\">");
        sb.append("<rsb:set attr=\"action\" value=\"Get\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"POST\">");
        sb.append("<rsb:set attr=\"action\" value=\"Post\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"MERGE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Merge\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"DELETE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Delete\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script></rsb:script>");
        // Filed as TOP.RSD.
        ldapScripts.put("TOP.RSD", sb.toString());
        // Clears the builder before the User script, the longest of the five.
        sb.setLength(0);
        // USER
        sb.append("<rsb:script xmlns:rsb=\"urn:script:2\">");
        // User follows the same layout with the largest attribute list. Its title and description
        // are repeated in the User row of addLdapTableRows.
        sb.append("<rsb:info title=\"User\" description=\"Stores information about employees, contractors, or long-term visitors in an organization. Includes attributes such as name, contact details, and job-related information.\">");
        sb.append("<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" desc=\"A combined index and Distinguished Name (DN). Multiple indices are supported when the column is set to 'SplitDataByRow'.\" />");
        sb.append("<attr name=\"DN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The full Distinguished Name (DN) that uniquely identifies the object in the LDAP directory.\" />");
        sb.append("<attr name=\"RDN\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:ldaptype=\"Directory String\" desc=\"The Relative Distinguished Name (RDN), which is the unique portion of the DN within its parent container.\" other:isRequired=\"true\" other:isInsertable=\"true\" />");
        sb.append("<attr name=\"BaseDN\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:ldaptype=\"OID\" desc=\"The base Distinguished Name (BaseDN) that specifies the starting point for LDAP operations.\" />");
        sb.append("<attr name=\"ObjectClass\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:filterable=\"true\" other:ldaptype=\"OID\" desc=\"A list of LDAP object classes that define the attributes and behavior of this object.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"SN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The surname or family name of the user, such as 'Smith'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"CN\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The common name of the object, used for identification and searches. For example, 'John Doe'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // In this script UserPassword is Directory String with UTF8, while OrganizationalPerson
        // and Person declare it as Binary with BASE64.
        sb.append("<attr name=\"UserPassword\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The user's password stored in UTF-8 format. This is a write-only attribute for security purposes.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TelephoneNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The primary telephone number associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"SeeAlso\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"A list of Distinguished Names (DNs) of objects that are related or linked to this one.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Description\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"A textual description of the object. This attribute can be single-valued or multi-valued depending on compatibility requirements.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Title\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The user's formal job title, such as 'Senior Programmer', rather than occupational class, such as programmer. This does not include suffix titles like 'Esq.' or 'DDS'.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"X121Address\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Numeric String\" desc=\"The X.121 address associated with the object, often used in telecommunications.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"RegisteredAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"A mnemonic address associated with a specific city, registered in the relevant country or region.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"DestinationIndicator\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"An X.500 attribute that is not used in modern NTDS implementations.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PreferredDeliveryMethod\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The X.500-preferred method for delivering messages to the addressee.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TelexNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"A list of alternate telex numbers associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TeletexTerminalIdentifier\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Specifies the Teletex terminal identifier and optional parameters for a teletex terminal linked to this object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"InternationalISDNNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Numeric String\" desc=\"The International ISDN (Integrated Services Digital Network) number associated with the object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"FacsimileTelephoneNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The telephone number of the user's business fax machine.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"Street\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The street address of the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PostOfficeBox\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The post office box number associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PostalCode\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The postal or ZIP code used for mail delivery to the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PostalAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The complete mailing address of the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PhysicalDeliveryOfficeName\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The name or location of the user's office within their place of business.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"OU\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The name of the Organizational Unit (OU) to which the user or object belongs.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ST\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The state or province associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"L\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The locality, such as a city or town, associated with the user or object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // UserCertificate is Binary with BASE64, like the password-history, logon-hours and MSMQ
        // certificate columns of this script.
        sb.append("<attr name=\"UserCertificate\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"A DER-encoded X.509v3 certificate issued to the user, including public key certificates provided by Microsoft Certificate Services.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"NetworkAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The TCP/IP address for a network segment, also referred to as the subnet address.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UserAccountControl\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Flags that define the behavior and access control of the user account.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // BadPwdCount is read-only, so it has no insert or update flags. The same holds for the
        // other attributes here marked readonly="true", such as LogonCount, NtPwdHistory and the
        // MsRADIUS and MsRAS entries.
        sb.append("<attr name=\"BadPwdCount\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The number of failed login attempts for this account. A value of 0 indicates that the count is unknown.\" />");
        sb.append("<attr name=\"CodePage\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Specifies the code page for the user's preferred language. This attribute is not used in modern Windows implementations.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // The doubled backslashes in the Java literal become single ones in the script text, so
        // the example path in the desc reads C:\Directory\Folder.
        sb.append("<attr name=\"HomeDirectory\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The home directory for the account. If 'homeDrive' specifies a drive letter, 'homeDirectory' must be a UNC path. Otherwise, it is a local path, including the drive letter (e.g., 'C:\\Directory\\Folder').\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"HomeDrive\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The drive letter to map to the UNC path specified in 'homeDirectory'. Must be in the format 'DriveLetter:', where 'DriveLetter' is an uppercase letter.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // BadPasswordTime, LastLogon, LastLogonTimestamp, PwdLastSet, AccountExpires and
        // LockoutTime are declared xs:type datetime over an INTEGER ldaptype.
        sb.append("<attr name=\"BadPasswordTime\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"datetime\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The last date and time a failed login attempt was made using an incorrect password. Stored as a large integer representing the number of 100-nanosecond intervals since January 1, 1601 (UTC). A value of 0 indicates no record of failed attempts.\" />");
        sb.append("<attr name=\"LastLogoff\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"This attribute is not currently used in modern implementations.\" />");
        sb.append("<attr name=\"LastLogon\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"datetime\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The last time the user successfully logged on. Stored as a large integer representing the number of 100-nanosecond intervals since January 1, 1601 (UTC). A value of 0 indicates no record of login.\" />");
        sb.append("<attr name=\"LastLogonTimestamp\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"datetime\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The timestamp of the last time the user logged on. This value is stored as a large integer that represents the number of 100-nanosecond intervals since January 1, 1601 (UTC). A value of zero means that the last logon time is unknown.\" />");
        sb.append("<attr name=\"DBCSPwd\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"The LAN Manager password of the account. Used primarily for backward compatibility.\" />");
        sb.append("<attr name=\"LocaleID\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"A list of locale IDs representing the language and geographic preferences for the user.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ScriptPath\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The path to the user's login script. Can be null.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"LogonHours\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Specifies the hours during which the user is allowed to log on to the domain.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"LogonWorkstation\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Not used in modern implementations. Refer to the User-Workstations attribute instead.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"MaxStorage\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Defines the maximum disk space the user can use. Use 'USER_MAXSTORAGE_UNLIMITED' to allow unlimited space.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UserWorkstations\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Lists the NetBIOS or DNS names of the computers from which the user can log on. Multiple names are separated by commas.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UnicodePwd\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"The user's password stored in Windows NT one-way format (OWF). This is managed by the operating system, and the original password cannot be derived.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"OtherLoginWorkstations\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies non-Windows NT or LAN Manager workstations from which the user can log on.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"NtPwdHistory\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"The user's password history stored in Windows NT one-way format (OWF).\" />");
        // PwdLastSet, AccountExpires and LockoutTime are datetime columns that are also insertable
        // and updateable, unlike BadPasswordTime and the logon timestamps, which are read-only.
        sb.append("<attr name=\"PwdLastSet\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"datetime\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The date and time when the user's password was last changed. Stored as a large integer representing 100-nanosecond intervals since January 1, 1601 (UTC). A value of 0 indicates that the user must set a password at next login.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PreferredOU\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"The Organizational Unit (OU) that is displayed by default on the user's desktop.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"PrimaryGroupID\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The Relative Identifier (RID) for the user's primary group, typically the Domain Users group.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UserParameters\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"A Unicode string reserved for application-specific user data. Can be null or contain any character string.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ProfilePath\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"The path to the user's profile. This value can be a null string, a local absolute path, or a UNC path.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"OperatorCount\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Tracks the number of operators assigned to the user.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"AdminCount\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Indicates whether the system has adjusted the ACLs of the object for higher security due to membership in an administrative group.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"AccountExpires\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"datetime\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The date when the account expires. Stored as a large integer representing 100-nanosecond intervals since January 1, 1601 (UTC). A value of 0 or 0x7FFFFFFFFFFFFFFF indicates the account does not expire.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"LmPwdHistory\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"The password history of the user in LAN Manager (LM) format. Used for backward compatibility.\" />");
        sb.append("<attr name=\"GroupMembershipSAM\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Provides support for down-level Windows NT group membership functionality.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"LogonCount\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The number of successful logons for the account. A value of 0 indicates no record of successful logons.\" />");
        sb.append("<attr name=\"ControlAccessRights\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Defines the specific rights required for users to perform operations on this object.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"DefaultClassStore\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"Specifies the default Class Store associated with the user.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"GroupsToIgnore\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"An attribute that is not currently used and has no functional effect.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"GroupPriority\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"An unused attribute associated with group priority.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"DesktopProfile\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the desktop profile location for a user or group of users. This attribute is not currently used.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"DynamicLDAPServer\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"DN\" desc=\"The DNS name of the server responsible for dynamic properties of this account.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UserPrincipalName\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"An Internet-style login name for the user, based on RFC 822 standards. Typically maps to the user's email address for convenience. For more information about this attribute, see User Naming Attributes.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"LockoutTime\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"datetime\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The date and time (UTC) when the account was locked out. Stored as a large integer representing 100-nanosecond intervals since January 1, 1601 (UTC). A value of 0 indicates the account is not locked out.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        // In the Java literal, "\\\\Server" produces two backslashes and "\\Share" produces one,
        // so the stored desc shows the UNC form \\Server\Share\Directory.
        sb.append("<attr name=\"UserSharedFolder\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies a UNC path to the user's shared documents folder. The path must be a network UNC path of the form \\\\Server\\Share\\Directory. This value can be a null string.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"UserSharedFolderOther\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies an additional UNC path to the user's shared documents folder. The path must be a network UNC path of the form \\\\Server\\Share\\Directory. This value can be a null string.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ServicePrincipalName\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Lists the Service Principal Names (SPNs) used for mutual authentication with services on this computer.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"ACSPolicyName\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Directory String\" desc=\"Specifies the name of the ACS (Access Control System) policy that applies to the user.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"TerminalServer\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"Contains data used by the Windows NT Terminal Server. Not user-editable.\" />");
        sb.append("<attr name=\"MSMQSignCertificates\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"A collection of certificates issued to the user for Microsoft Message Queuing (MSMQ). Includes a digest for each certificate.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"MSMQDigests\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"An array of digests corresponding to the certificates in the MSMQSignCertificates attribute, used for certificate mapping.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"MSMQDigestsMig\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"In MSMQ mixed-mode, stores the previous value of the MSMQDigests attribute.\" />");
        sb.append("<attr name=\"MSMQSignCertificatesMig\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"In MSMQ mixed-mode, stores the previous value of the MSMQSignCertificates attribute.\" />");
        // MsNPAllowDialin is the one attribute in this script with a Boolean ldaptype, and it is
        // still declared xs:type string.
        sb.append("<attr name=\"MsNPAllowDialin\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"false\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Boolean\" desc=\"Indicates whether the account is allowed to dial in to a RAS server. This value should be managed through RAS administration tools.\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
        sb.append("<attr name=\"MsNPCallingStationID\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"An attribute used internally for RAS. Do not modify directly.\" />");
        sb.append("<attr name=\"MsNPSavedCallingStationID\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"Stores the saved RAS calling station ID. This attribute is used internally and should not be modified directly.\" />");
        sb.append("<attr name=\"MsRADIUSCallbackNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"The callback number used for RADIUS. This attribute is managed internally.\" />");
        sb.append("<attr name=\"MsRADIUSFramedIPAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Specifies the framed IP address for RADIUS. Managed internally.\" />");
        sb.append("<attr name=\"MsRADIUSFramedRoute\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"Defines the framed route for RADIUS. Managed internally.\" />");
        sb.append("<attr name=\"MsRADIUSServiceType\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"Indicates the RADIUS service type. Managed internally.\" />");
        sb.append("<attr name=\"MsRASSavedCallbackNumber\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"The saved RADIUS callback number. Managed internally.\" />");
        sb.append("<attr name=\"MsRASSavedFramedIPAddress\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"INTEGER\" desc=\"The saved RADIUS framed IP address. Managed internally.\" />");
        sb.append("<attr name=\"MsRASSavedFramedRoute\" other:dataFormat=\"delimitedData\" other:Encoding=\"UTF8\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"IA5 String\" desc=\"The saved RADIUS framed route. Managed internally.\" />");
        // MS-DS-CreatorSID is the last column before the Filter input; it is read-only Binary with
        // BASE64 encoding.
        sb.append("<attr name=\"MS-DS-CreatorSID\" other:dataFormat=\"delimitedData\" other:Encoding=\"BASE64\" xs:type=\"string\" readonly=\"true\" required=\"false\" other:filterable=\"true\" other:ldaptype=\"Binary\" desc=\"The Security Identifier (SID) of the creator of the object containing this attribute.\" />");
        // Filter is again an input parameter rather than a column.
        sb.append("<input name=\"Filter\" desc=\"Defines an explicit LDAP filter that overrides any other filter specified in the WHERE clause.\" />");
        sb.append("</rsb:info><rsb:set attr=\"delimiter\" value=\";\" />");
        // Same four method blocks as the other table scripts.
        sb.append("<rsb:script method=\"GET\">");
        sb.append("<rsb:set attr=\"action\" value=\"Get\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"POST\">");
        sb.append("<rsb:set attr=\"action\" value=\"Post\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"MERGE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Merge\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script>");
        sb.append("<rsb:script method=\"DELETE\">");
        sb.append("<rsb:set attr=\"action\" value=\"Delete\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script></rsb:script>");
        // Filed as USER.RSD.
        ldapScripts.put("USER.RSD", sb.toString());
        // This is the last use of the builder; every later entry is a single literal assigned to
        // script.
        sb.setLength(0);
        // ADDMEMBERSTOGROUP
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"AddMembersToGroup\" description=\"Adds specified users to a group in the LDAP directory. The group and user entries are identified by their Distinguished Names (DNs).\"><input name=\"GroupId\" required=\"true\" desc=\"Specifies the unique identifier (ID) of the group to which users will be added. This ID should correspond to an existing group record in the LDAP directory.\" /><input name=\"UserDNs\" required=\"true\" desc=\"An aggregate or temporary table containing the Distinguished Names (DNs) of users to be added to the specified group. Each DN must correspond to an existing user record in the LDAP directory.\" /><output name=\"Success\" desc=\"Returns a boolean status indicating whether the users were successfully added to the specified group.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapAddMembersToGroup\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // Procedure scripts are filed with an .RSB suffix rather than .RSD, so a caller must ask
        // for a name like "AddMembersToGroup.rsb". This one sets Operation to
        // ldapAddMembersToGroup, calls ldapadoStoredProcedures with out="toout" and
        // ignoreprefix="ldap", and pushes the toout item.
        ldapScripts.put("ADDMEMBERSTOGROUP.RSB", script);
        // CHANGEPASSWORD
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"ChangePassword\" description=\"Changes the password of the current user. Requires the current password for authentication. Use ResetPassword for administrator-level password resets. The User in the connection settings must be a valid DN, and the connection must use SSL for security.\"><input name=\"NewPassword\" desc=\"Specifies the new password to be set for the user identified by their Distinguished Name (DN). Ensure the new password complies with the LDAP server's password policies.\" required=\"true\" /><input name=\"PasswordAttribute\" desc=\"Defines the specific password attribute used by your LDAP server for password updates. For example, Active Directory typically uses 'unicodePwd', while other LDAP servers may require 'userPassword'.\" default=\"unicodePwd\" /><output name=\"Success\" desc=\"Indicates whether the password update operation was successfully completed on the LDAP server.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapChangePassword\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // ChangePassword uses the same call pattern with Operation set to ldapChangePassword.
        // PasswordAttribute is its only input with a default, unicodePwd.
        ldapScripts.put("CHANGEPASSWORD.RSB", script);
        // GETATTRIBUTES
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"GetAttributes\" description=\"Retrieves all attribute names and their corresponding values for a specified Distinguished Name (DN) in the LDAP directory.\"><input name=\"DN\" desc=\"Specifies the Distinguished Name (DN) of the LDAP object for which attributes are being retrieved. If left unspecified, the BaseDN from the connection string will be used as the default.\" /><output name=\"AttributeName\" desc=\"Provides the names of the attributes associated with the specified DN. This output lists all available attribute names for the object.\" /><output name=\"AttributeValue\" desc=\"Returns the corresponding values for the attributes of the specified DN. Each value corresponds to the attribute name in the output.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapSearchEntries\" /><rsb:call op=\"ldapadoGetAttributes\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // GetAttributes is the one procedure that calls ldapadoGetAttributes instead of
        // ldapadoStoredProcedures, with Operation set to ldapSearchEntries. Its DN input is not
        // marked required.
        ldapScripts.put("GETATTRIBUTES.RSB", script);
        // MOVETODN
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"MoveToDN\" description=\"Moves an object from one Distinguished Name (DN) location to another in the LDAP directory.\"><input name=\"DN\" required=\"true\" desc=\"Specifies the current Distinguished Name (DN) of the object to be moved on the LDAP server. For example, 'cn=Bob F,ou=Employees,dc=Domain'. This DN identifies the object's current location in the directory.\" /><input name=\"NewParentDN\" required=\"true\" desc=\"Defines the new parent Distinguished Name (DN) where the object should be moved. For example, 'ou=Test Org,dc=Domain'. This DN specifies the new location in the LDAP directory.\" /><output name=\"Success\" desc=\"Indicates whether the object was successfully moved to the new location in the LDAP directory.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapMove\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // MoveToDN requires both DN and NewParentDN and runs the ldapMove operation through the
        // same stored-procedure call.
        ldapScripts.put("MOVETODN.RSB", script);
        // REMOVEMEMBERSFROMGROUP
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"RemoveMembersFromGroup\" description=\"Removes specified users from a group in the LDAP directory. The group and users are identified by their Distinguished Names (DNs).\"><input name=\"GroupId\" required=\"true\" desc=\"Specifies the unique identifier (ID) of the group from which users will be removed. This ID should correspond to an existing group record in the LDAP directory.\" /><input name=\"UserDNs\" required=\"true\" desc=\"Defines an aggregate or temporary table containing the Distinguished Names (DNs) of users to be removed from the specified group. Each DN should represent an existing user record in the LDAP directory.\" /><output name=\"Success\" desc=\"Indicates whether the operation to remove members from the group was successfully completed.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapRemoveMembersFromGroup\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // RemoveMembersFromGroup has the same inputs and output as AddMembersToGroup, with
        // Operation set to ldapRemoveMembersFromGroup.
        ldapScripts.put("REMOVEMEMBERSFROMGROUP.RSB", script);
        // RESETPASSWORD
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"ResetPassword\" description=\"Resets the password for a specific user identified by DN. Use this procedure for administrator-level resets when the current password is not required. The AdminUser or User in the connection settings must be a valid DN, and the connection must use SSL.\"><input name=\"AdminUser\" desc=\"Specifies the Distinguished Name (DN) or username of an administrator account used to bind to the server for authentication. For example, 'Domain\\BobF' or 'cn=Bob F,ou=Employees,dc=Domain'.\" required=\"true\" /><input name=\"AdminPassword\" desc=\"The password for the administrator account used to authenticate and bind to the LDAP server.\" required=\"true\" /><input name=\"User\" desc=\"Specifies the Distinguished Name (DN) or username of the user account for which the password is being reset. For example, 'Domain\\BobF' or 'cn=Bob F,ou=Employees,dc=Domain'.\" required=\"true\" /><input name=\"NewPassword\" desc=\"Specifies the new password to be assigned to the user account identified by the DN. Ensure that the new password complies with the LDAP server's password policies.\" required=\"true\" /><input name=\"PasswordAttribute\" desc=\"Defines the specific password attribute used by your LDAP server for updating passwords. For example, Active Directory typically uses 'unicodePwd', while other LDAP servers may require 'userPassword'.\" default=\"unicodePwd\" /><output name=\"Success\" desc=\"Indicates whether the password reset operation was successfully completed on the LDAP server.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapResetPassword\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // ResetPassword takes administrator credentials as required inputs in addition to the
        // target user and the new password, and PasswordAttribute again defaults to unicodePwd.
        // The escaped backslash in 'Domain\\BobF' becomes a single backslash in the stored text.
        ldapScripts.put("RESETPASSWORD.RSB", script);
        // SYS_ACTIVATELICENSE
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
        // Marked other:ishidden with an empty description. It pushes coreInstallLicense directly
        // rather than going through ldapadoStoredProcedures.
        ldapScripts.put("SYS_ACTIVATELICENSE.RSB", script);
        // SYS_CLEARMETADATACACHE
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>";
        // CacheType lists its allowed values in a comma-separated values attribute, and Name is
        // optional.
        ldapScripts.put("SYS_CLEARMETADATACACHE.RSB", script);
        // SYS_INSTALLTRIALLICENSE
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
        // Pushes coreInstallLicense, the same operation as SYS_ACTIVATELICENSE, but with Name,
        // Email and FileLocation inputs instead of a ProductKey.
        ldapScripts.put("SYS_INSTALLTRIALLICENSE.RSB", script);
        // SYS_EXTENSIONCOLUMNS
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>";
        // Marked other:isinternal and has no method blocks or push at all. It only declares the
        // NextPageToken column, with columnsize 255 and other:extension="api_call".
        ldapScripts.put("SYS_EXTENSIONCOLUMNS.RSD", script);
        // DYNAMIC
        Hashtable<String, String> dynamicScripts = new Hashtable<String, String>();
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:set attr=\"Operation\" value=\"ldapAuthenticate\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\" /></rsb:script>";
        // Same text as the LDAP SYS_CONNECT.RSD entry. The two are separate literals in the
        // source, so an edit to one is not reflected in the other.
        dynamicScripts.put("SYS_CONNECT.RSD", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Data\" description=\"This is a system table that should not be accessed directly.\"></rsb:info><rsb:set attr=\"delimiter\" value=\";\" /><rsb:script method=\"GET\"><rsb:set attr=\"action\" value=\"Get\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script><rsb:script method=\"POST\"><rsb:set attr=\"action\" value=\"Post\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script><rsb:script method=\"MERGE\"><rsb:set attr=\"action\" value=\"Merge\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script><rsb:script method=\"DELETE\"><rsb:set attr=\"action\" value=\"Delete\" /><rsb:call op=\"ldapadoLDAP\"><rsb:push /></rsb:call></rsb:script></rsb:script>";
        // SYS_DATA exists only in the DYNAMIC catalog. It declares no columns at all, only the ";"
        // delimiter and the four method blocks calling ldapadoLDAP, so its column set is not fixed
        // in this text.
        dynamicScripts.put("SYS_DATA.RSD", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>";
        dynamicScripts.put("SYS_INDEXES.RSD", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Tablecolumns\" description=\"Returns the metadata for a specified table or tables based on the data server-side rather than the RSD file.\"><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"DataSourceDataType\" desc=\"The data type of the column in LDAP syntax.\" /><attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" /><attr name=\"IsNullable\" desc=\"Whether or not the column is nullable.\" xs:type=\"boolean\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:push op=\"ldapDynamicColumnMetadata\" /></rsb:script>";
        // Pushes ldapDynamicColumnMetadata and, per its description, reports column metadata from
        // the server rather than from a fixed script.
        dynamicScripts.put("SYS_TABLECOLUMNS.RSD", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"Sys_Tablecolumns\" description=\"Returns the metadata for tables based on the data server-side rather than the RSD file. Can only provide information returned by AD, so some fields will always have defaults.\"><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"TableType\" desc=\"The type of table. Either TABLE or VIEW\" /><attr name=\"Description\" desc=\"The description of the column.\" /><attr name=\"IsUpdateable\" desc=\"Whether the table can be updated.\" xs:type=\"boolean\" /><attr name=\"IsStandardTable\" desc=\"If the table is custom or not. Will always be true when using dynamic metadata.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:push op=\"ldapDynamicTableMetadata\" /></rsb:script>";
        // Filed under SYS_TABLES.RSD and pushes ldapDynamicTableMetadata. getScript matches only
        // on this key; the title inside the text plays no part in lookup.
        dynamicScripts.put("SYS_TABLES.RSD", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"AddMembersToGroup\" description=\"Adds specified users to a group in the LDAP directory. The group and user entries are identified by their Distinguished Names (DNs).\"><input name=\"GroupId\" required=\"true\" desc=\"Specifies the unique identifier (ID) of the group to which users will be added. This ID should correspond to an existing group record in the LDAP directory.\" /><input name=\"UserDNs\" required=\"true\" desc=\"An aggregate or temporary table containing the Distinguished Names (DNs) of users to be added to the specified group. Each DN must correspond to an existing user record in the LDAP directory.\" /><output name=\"Success\" desc=\"Returns a boolean status indicating whether the users were successfully added to the specified group.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapAddMembersToGroup\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        // From here on the procedure and hidden system scripts repeat the LDAP catalog's texts
        // verbatim, so DYNAMIC offers the same stored procedures under the same .RSB keys.
        dynamicScripts.put("ADDMEMBERSTOGROUP.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"ChangePassword\" description=\"Changes the password of the current user. Requires the current password for authentication. Use ResetPassword for administrator-level password resets. The User in the connection settings must be a valid DN, and the connection must use SSL for security.\"><input name=\"NewPassword\" desc=\"Specifies the new password to be set for the user identified by their Distinguished Name (DN). Ensure the new password complies with the LDAP server's password policies.\" required=\"true\" /><input name=\"PasswordAttribute\" desc=\"Defines the specific password attribute used by your LDAP server for password updates. For example, Active Directory typically uses 'unicodePwd', while other LDAP servers may require 'userPassword'.\" default=\"unicodePwd\" /><output name=\"Success\" desc=\"Indicates whether the password update operation was successfully completed on the LDAP server.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapChangePassword\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        dynamicScripts.put("CHANGEPASSWORD.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"GetAttributes\" description=\"Retrieves all attribute names and their corresponding values for a specified Distinguished Name (DN) in the LDAP directory.\"><input name=\"DN\" desc=\"Specifies the Distinguished Name (DN) of the LDAP object for which attributes are being retrieved. If left unspecified, the BaseDN from the connection string will be used as the default.\" /><output name=\"AttributeName\" desc=\"Provides the names of the attributes associated with the specified DN. This output lists all available attribute names for the object.\" /><output name=\"AttributeValue\" desc=\"Returns the corresponding values for the attributes of the specified DN. Each value corresponds to the attribute name in the output.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapSearchEntries\" /><rsb:call op=\"ldapadoGetAttributes\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        dynamicScripts.put("GETATTRIBUTES.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"MoveToDN\" description=\"Moves an object from one Distinguished Name (DN) location to another in the LDAP directory.\"><input name=\"DN\" required=\"true\" desc=\"Specifies the current Distinguished Name (DN) of the object to be moved on the LDAP server. For example, 'cn=Bob F,ou=Employees,dc=Domain'. This DN identifies the object's current location in the directory.\" /><input name=\"NewParentDN\" required=\"true\" desc=\"Defines the new parent Distinguished Name (DN) where the object should be moved. For example, 'ou=Test Org,dc=Domain'. This DN specifies the new location in the LDAP directory.\" /><output name=\"Success\" desc=\"Indicates whether the object was successfully moved to the new location in the LDAP directory.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapMove\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        dynamicScripts.put("MOVETODN.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"RemoveMembersFromGroup\" description=\"Removes specified users from a group in the LDAP directory. The group and users are identified by their Distinguished Names (DNs).\"><input name=\"GroupId\" required=\"true\" desc=\"Specifies the unique identifier (ID) of the group from which users will be removed. This ID should correspond to an existing group record in the LDAP directory.\" /><input name=\"UserDNs\" required=\"true\" desc=\"Defines an aggregate or temporary table containing the Distinguished Names (DNs) of users to be removed from the specified group. Each DN should represent an existing user record in the LDAP directory.\" /><output name=\"Success\" desc=\"Indicates whether the operation to remove members from the group was successfully completed.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapRemoveMembersFromGroup\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        dynamicScripts.put("REMOVEMEMBERSFROMGROUP.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"ResetPassword\" description=\"Resets the password for a specific user identified by DN. Use this procedure for administrator-level resets when the current password is not required. The AdminUser or User in the connection settings must be a valid DN, and the connection must use SSL.\"><input name=\"AdminUser\" desc=\"Specifies the Distinguished Name (DN) or username of an administrator account used to bind to the server for authentication. For example, 'Domain\\BobF' or 'cn=Bob F,ou=Employees,dc=Domain'.\" required=\"true\" /><input name=\"AdminPassword\" desc=\"The password for the administrator account used to authenticate and bind to the LDAP server.\" required=\"true\" /><input name=\"User\" desc=\"Specifies the Distinguished Name (DN) or username of the user account for which the password is being reset. For example, 'Domain\\BobF' or 'cn=Bob F,ou=Employees,dc=Domain'.\" required=\"true\" /><input name=\"NewPassword\" desc=\"Specifies the new password to be assigned to the user account identified by the DN. Ensure that the new password complies with the LDAP server's password policies.\" required=\"true\" /><input name=\"PasswordAttribute\" desc=\"Defines the specific password attribute used by your LDAP server for updating passwords. For example, Active Directory typically uses 'unicodePwd', while other LDAP servers may require 'userPassword'.\" default=\"unicodePwd\" /><output name=\"Success\" desc=\"Indicates whether the password reset operation was successfully completed on the LDAP server.\" /></rsb:info><rsb:set attr=\"Operation\" value=\"ldapResetPassword\" /><rsb:call op=\"ldapadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ldap\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>";
        dynamicScripts.put("RESETPASSWORD.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
        dynamicScripts.put("SYS_ACTIVATELICENSE.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>";
        dynamicScripts.put("SYS_CLEARMETADATACACHE.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>";
        dynamicScripts.put("SYS_INSTALLTRIALLICENSE.RSB", script);
        script =
                "<rsb:script xmlns:rsb=\"urn:script:2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>";
        // This is the last DYNAMIC entry. DYNAMIC holds none of the five table scripts such as
        // GROUP.RSD, so getScript("Group.rsd") on a DYNAMIC instance returns null.
        dynamicScripts.put("SYS_EXTENSIONCOLUMNS.RSD", script);
        // Registered under the literal "DYNAMIC" without toUpperCase. It still matches because the
        // literal is already upper case and lookups upper-case the requested name; a mixed-case
        // literal here would never be found.
        scriptsByCatalog.put("DYNAMIC", dynamicScripts);
    }

    /**
     * Kept private so instances come only from forCatalog, which sets both fields together for
     * known catalogs.
     */
    private LdapSchemaCatalog() {

    }

    /**
     * Looks the name up case-insensitively by upper-casing it. The stored keys include the .RSD or
     * .RSB suffix, so "user.rsd" finds the User script while "user" returns null.
     */
    public String getScript(String tableName) {
        String script = null;
        // A null or empty name returns null without touching the map; a Hashtable lookup with a
        // null key would throw NullPointerException.
        if (tableName != null && tableName.length() > 0) {
            // Upper-casing makes "Person.Rsd" and "PERSON.RSD" the same key.
            String key = tableName.toUpperCase();
            // A key that is not present leaves script null, which is also what callers get from
            // every name on an unknown catalog, whose map is empty.
            if (scripts.containsKey(key))
                script = scripts.get(key);
        }
        // Null means this instance's catalog has no script under that name.
        return script;
    }

    /**
     * Returns the shared row list itself, not a copy, so a caller that adds or removes rows
     * changes what every instance of the same catalog returns. For DYNAMIC the list is empty; for
     * an unknown catalog it is the instance's own empty list.
     */
    public List<String[]> getTableRows() {
        return tableRows;
    }

    /**
     * True exactly when getScript returns non-null, so the same rules apply: null or empty names
     * give false, and the suffix must be included.
     */
    public boolean hasScript(String tableName) {
        return getScript(tableName) != null;
    }

    /**
     * Returns the stored keys, upper case and with suffix, in the Hashtable's enumeration order,
     * which is not the order the scripts were added. The LDAP catalog gives 17 names, DYNAMIC
     * gives 15, and an unknown catalog gives an empty array.
     */
    public String[] getScriptNames() {
        Enumeration scriptNames = scripts.keys();
        // The array is sized to the number of keys, and the loop writes one key per slot.
        String[] names = new String[scripts.size()];
        int i = 0;
        // The raw Enumeration yields Object, so each key is cast back to String; every key put by
        // the static block is a String.
        while (scriptNames.hasMoreElements())
            names[i++] = (String) scriptNames.nextElement();

        return names;
    }

    /**
     * Gets the built-in schema catalog for LDAP.
     *
     * @return a schema catalog containing scripts for all the LDAP types.
     */
    public static LdapSchemaCatalog forLdap() throws LdapException {
        // Equivalent to forCatalog("LDAP"): it returns a fresh instance backed by the shared LDAP
        // script map and row list.
        return forCatalog("LDAP");
    }

    /**
     * Checks case-insensitively against the registered catalogs, so "ldap", "Ldap" and "dynamic"
     * all return true. catalogName must not be null, since toUpperCase is called on it directly.
     */
    public static boolean isKnownCatalog(String catalogName) {
        String key = catalogName.toUpperCase();
        return scriptsByCatalog.containsKey(key);
    }

    /**
     * Never returns null. For a name not in scriptsByCatalog it returns an instance with its own
     * empty map and list, so a caller that must tell an unknown catalog apart should call
     * isKnownCatalog first. For a known name, the instance shares the static map and row list.
     */
    public static LdapSchemaCatalog forCatalog(String catalogName) throws LdapException {
        String key = catalogName.toUpperCase();
        // A new instance is made on every call, even for the same catalog; only the map and list
        // it points to are shared.
        LdapSchemaCatalog catalog = new LdapSchemaCatalog();
        if (scriptsByCatalog.containsKey(key)) {
            // Assigns the shared Hashtable by reference, so getScript on this instance reads the
            // same map the static block filled.
            catalog.scripts = scriptsByCatalog.get(key);
            // Relies on tableRowsByCatalog having the same key. initCatalogs puts both LDAP and
            // DYNAMIC there, so neither instance ends up with a null row list.
            catalog.tableRows = tableRowsByCatalog.get(key);
        }
        return catalog;
    }

    /**
     * Fills tableRowsByCatalog for both catalogs. It must run before any forCatalog call, which
     * the static initializer ensures by calling it first.
     */
    private static void initCatalogs() {
        // LDAP
        List<String[]> ldapRows = new ArrayList<String[]>();
        // The list is registered first and filled afterwards. Because the map keeps a reference,
        // the rows added by addLdapTableRows are visible under "LDAP".
        tableRowsByCatalog.put("LDAP".toUpperCase(), ldapRows);
        addLdapTableRows(ldapRows);
        // DYNAMIC
        List<String[]> dynamicRows = new ArrayList<String[]>();
        // DYNAMIC's list is filled before registration, the reverse of LDAP. Either order works
        // because the list object is shared, and since addDynamicTableRows adds nothing, the
        // DYNAMIC row list stays empty.
        addDynamicTableRows(dynamicRows);
        tableRowsByCatalog.put("DYNAMIC", dynamicRows);
    }

    /**
     * Adds one row for each of the five LDAP table scripts: Group, OrganizationalPerson, Person,
     * Top and User. The system tables and procedures get no row.
     */
    private static void addLdapTableRows(List<String[]> tableRows) {
        // Row layout: element 0 is the kind "TABLE", followed by name/value pairs for title,
        // description, other:isInsertable, other:isUpdateable and other:isDeletable, 11 elements
        // in all. The title and description match the rsb:info element of the corresponding script
        // and must be changed together with it.
        tableRows.add(new String[]{"TABLE", "title", "Group", "description",
                "Stores a list of user Distinguished Names (DNs) for managing access and security roles on organizational resources.",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        // Same eleven-element layout; each of the five rows marks its table as insertable,
        // updateable and deletable.
        tableRows.add(new String[]{"TABLE", "title", "OrganizationalPerson", "description",
                "Contains organizational details about a user, such as employee number, department, manager, job title, office address, and more. This class is commonly used for directory information systems.",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable",
                "true"});
        // Person row, with the same three flags set to "true".
        tableRows.add(new String[]{"TABLE", "title", "Person", "description",
                "Stores personal information about a user, including general details such as name and contact information.",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable",
                "true"});
        // Top row, with the same flags.
        tableRows.add(new String[]{"TABLE", "title", "Top", "description",
                "The root class from which all other LDAP classes are derived. It provides foundational attributes for other directory classes.",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable",
                "true"});
        // User row, the last of the five; its description string matches the User script's info
        // element.
        tableRows.add(new String[]{"TABLE", "title", "User", "description",
                "Stores information about employees, contractors, or long-term visitors in an organization. Includes attributes such as name, contact details, and job-related information.",
                "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable",
                "true"});
    }

    /**
     * Adds no rows, so getTableRows on a DYNAMIC instance returns an empty list rather than null.
     */
    private static void addDynamicTableRows(List<String[]> tableRows) {
    }
}
