package TorviNix;

/** A name whose version code may be written short ("0401" for "00401"). */
class ShortCodeName extends DnName {
    ShortCodeName(String value, DnName parent, int rank) {
        super(value, parent, rank);
    }
}
