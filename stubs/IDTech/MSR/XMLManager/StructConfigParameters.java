// Stand-in for the IDTech uniMag SDK (reader configuration found by auto-config); not the vendor's code.
package IDTech.MSR.XMLManager;

/**
 * The settings an auto-configuration run found. This stand-in never runs one.
 */
public class StructConfigParameters
{
}
