package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;

import java.util.List;

/**
 * List resource plus previous and next page links parsed from an HTTP Link header.
 */
public class PaginatedResourcesListResource<T extends AbstractResource> extends ResourcesListResource<T>
{
    public final String prevLink;
    public final String nextLink;

    public PaginatedResourcesListResource(List<T> resourcesList, String headersLinkString)
    {
        super(resourcesList);

        // nextLink is final and goes through linkOther so that it is assigned exactly once on both
        // branches.
        String linkOther = null;
        Tuple2NN<String, String> prevNextLinks = getPrevNextLinksFromHeadersLinkString(headersLinkString);
        // A null tuple means the header was empty or not in the expected two-link shape, and then
        // both links are null.
        if (prevNextLinks != null)
        {
            prevLink  = prevNextLinks.get1();
            linkOther = prevNextLinks.get2();
        }
        else
        {
            prevLink  = null;
        }

        nextLink = linkOther;
    }

    private static String getLinkFromHeaderLinkPart(String headerLinkPart)
    {
        int firstBracket  = headerLinkPart.indexOf("<");
        int secondBracket = headerLinkPart.indexOf(">");

        if (firstBracket != -1 && secondBracket != -1)
            return headerLinkPart.substring(firstBracket + 1, secondBracket);
        else
            return "";
    }

    private static Tuple2NN<String, String> getPrevNextLinksFromHeadersLinkString(String header)
    {
        if (Utils.isStringNullOrEmpty(header))
            return null;

        // At most two comma-separated parts are accepted. A single-link header, as on a first or
        // last page, gives that link, and an empty one for the missing side.
        String[] linkParts = header.split(",");
        if (linkParts.length > 2)
            return null;

        String linkPart1 = linkParts[0];
        String linkPart2 = linkParts.length == 2 ? linkParts[1] : "";

        String prev;
        String next;
        // Whichever part lacks rel="prev" is taken as next.
        if (linkPart1.contains("rel=\"prev\""))
        {
            prev = getLinkFromHeaderLinkPart(linkPart1);
            next = getLinkFromHeaderLinkPart(linkPart2);
        }
        else
        {
            prev = getLinkFromHeaderLinkPart(linkPart2);
            next = getLinkFromHeaderLinkPart(linkPart1);
        }

        return new Tuple2NN<String, String>(prev, next);
    }
}
