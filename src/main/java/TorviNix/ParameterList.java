package TorviNix;

import java.util.ArrayList;

/** The statement's parameters; names compare ignoring case and the leading '@'. */
public class ParameterList extends ArrayList<Parameter> {
    public Parameter find(String name) {
        String n = name.startsWith("@") ? name.substring(1) : name;
        for (Parameter p : this) {
            String pn = p.getName().startsWith("@") ? p.getName().substring(1) : p.getName();
            if (pn.equalsIgnoreCase(n)) return p;
        }
        return null;
    }
}
