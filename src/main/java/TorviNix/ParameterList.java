package TorviNix;

import java.util.ArrayList;

/** The statement's @name parameters. */
public class ParameterList extends ArrayList<Parameter> {
}
