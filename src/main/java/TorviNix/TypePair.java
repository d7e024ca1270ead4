/*
 * Holds two ResolverContext values fixed at construction and returns them through getFirst and
 * getSecond.
 */
package TorviNix;

class TypePair
{
    private ResolverContext first;
    private ResolverContext second;

    public TypePair(ResolverContext first, ResolverContext second)
    {
        this.first = first;
        this.second = second;
    }

    public ResolverContext getFirst()
    {
        return first;
    }

    public ResolverContext getSecond()
    {
        return second;
    }
}
