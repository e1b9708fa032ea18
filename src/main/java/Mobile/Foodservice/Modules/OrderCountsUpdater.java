/*
 * Background thread that loads open order counts from the core, by table or by table detail
 * depending on detail, and stores them on the TablesBase program. It then posts empty message 16
 * to the core's message handler so the handling side can use the new counts.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.TablesBase;

import java.util.Vector;

public class OrderCountsUpdater extends Thread {
    
    public TablesBase program;
    public boolean detail;
    
    public OrderCountsUpdater(TablesBase program) {
        detail = false;
        this.program = program;
    }
          
    public OrderCountsUpdater(TablesBase program, boolean detail) {
        this.program = program;
        this.detail = detail;
    }    

    @Override
    public void run() {
        
        Vector counts = null;
        if(detail) {
            counts = this.program.getCore().getOpenOrderCounts("TableDetail");
        } else  {
            counts = this.program.getCore().getOpenOrderCounts("Table");
        }
        program.setCounts(counts);
        program.getCore().getMessageHandler().sendEmptyMessage(16);
    }
    
}
