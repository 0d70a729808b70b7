// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: the host calls
// createContext for each ExtensionContext that ActionScript creates.
package com.adobe.fre;

public interface FREExtension
{
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
