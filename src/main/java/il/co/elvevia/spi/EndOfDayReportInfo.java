/*
 * Plain holder for an end-of-day acknowledgement number and a date, both kept as strings.
 */
package il.co.elvevia.spi;

public class EndOfDayReportInfo
{
    public String AckNumber;
    public String Date;

    public EndOfDayReportInfo(String AckNumber, String Date)
    {
        this.AckNumber = AckNumber;
        this.Date = Date;
    }
}
