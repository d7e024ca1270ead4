/*
 * Answers state transitions from a fixed 14×14 table: lookup maps both the previous state and the
 * next token through symbolIndex and reads that cell. Symbols outside the thirteen listed map to
 * index 13, whose row and column hold only 8.
 */
package TorviNix;

final class StateTransitionTable
{
    // Rows are indexed by the previous state, columns by the next token;
    // both are mapped through symbolIndex.
    private final static int[][] TABLE = {
        {   12,-6, 5, 4,-5, 2, 3, 6, 8,5000,5001,5002,5003, 8},
        {   -6,-6, 5, 4,-5, 2, 3, 6, 8,5000,5001,5002,5003, 8},
        {    5, 5, 5, 4,-5, 2, 3, 6, 8,   5,5001,5002,5003, 8},
        {    4, 4, 4, 4,-5, 2, 3, 6, 8,   4,   4,5002,5003, 8},
        {   -5,-5,-5,-5,-5, 2, 3, 6, 8,  -5,  -5,  -5,5003, 8},
        {    2, 2, 2, 2, 2, 2, 3, 6, 8,   2,   2,   2,   2, 8},
        {    3, 3, 3, 3, 3, 3, 3, 6, 8,   3,   3,   3,   3, 8},
        {    6, 6, 6, 6, 6, 6, 6, 6, 8,   6,   6,   6,   6, 8},
        {    8, 8, 8, 8, 8, 8, 8, 8, 8,   8,   8,   8,   8, 8},
        {5000,5000,5, 4,-5, 2, 3, 6, 8,5000,5001,5002,5003, 8},
        {5001,5001,5001,4,-5, 2, 3, 6, 8,5001,5001,5002,5003, 8},
        {5002,5002,5002,5002,-5, 2, 3, 6, 8,5002,5002,5002,5003,8},
        {5003,5003,5003,5003,5003, 2, 3, 6, 8,5003,5003,5003,5003,8},
        {   8, 8,  8,   8,  8,  8, 8, 8,  8,   8,   8,   8,   8, 8}
        };

    /**
     * Traced: lookup(12, 5) reads row 0, column 2 and returns 5; lookup(2, 12) returns 2; and
     * lookup(8, x) is 8 for any x, since row 8 holds only 8.
     */
    public static int lookup(int previousState, int nextToken)
    {
        return TABLE[symbolIndex(previousState)][ symbolIndex(nextToken)];
    }

    private static int symbolIndex(int symbol)
    {
        switch(symbol)
        {
            case   12 :   return  0;
            case   -6 :   return  1;
            case    5 :   return  2;
            case    4 :   return  3;
            case   -5 :   return  4;
            case    2 :   return  5;
            case    3 :   return  6;
            case    6 :   return  7;
            case    8 :   return  8;
            case 5000 :   return  9;
            case 5001 :   return 10;
            case 5002 :   return 11;
            case 5003 :   return 12;
            // Shared fallback for every unlisted value; for example, lookup(99, 12) reads row 13
            // and returns 8.
            default   :   return 13;
        }
    }
}
