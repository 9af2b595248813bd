/*
 * Orders focus traversal by place in the component tree. compareTabOrder climbs from c1 to the
 * nearest parent container that also holds c2. depthFindFirst then walks that container depth
 * first in child order and reports which branch it meets first; true puts c1 before c2. Without a
 * shared container, DefaultFocusManager decides.
 */
import javax.swing.DefaultFocusManager;

import java.awt.Component;
import java.awt.Container;

public class ContainerOrderFocusManager extends DefaultFocusManager
{
    public ContainerOrderFocusManager()
    {
    }

    public boolean compareTabOrder(Component c1, Component c2)
    {
        for(Component ancestor1 = c1; ancestor1 != null; ancestor1 = ancestor1.getParent())
        {
            Container container = ancestor1.getParent();
            if(container == null)
                break;
            Component ancestor2 = c2;
            do
            {
                if(ancestor2 == null)
                    break;
                // First ancestor of c1 that also contains c2 is the common
                // container.
                if(container.isAncestorOf(ancestor2))
                {
    				if(depthFindFirst(container, ancestor1, ancestor2) == 1){
    	                return true;
    				}
    				else{
                        return false;
                    }
                }
                ancestor2 = ancestor2.getParent();
            } while(true);
        }
        return super.compareTabOrder(c1, c2);
    }
    
    protected int depthFindFirst(Container container, Component c1, Component c2){
		Component comp[] = container.getComponents();
		for(int i=0;i< comp.length;i++){
			// Returns 1 or 2 for whichever target comes first in pre-order, and 0 when neither
			// lies inside.
			if(comp[i] == c1) return 1;
			if(comp[i] == c2) return 2;
			if(comp[i] instanceof Container){
			    int result = depthFindFirst((Container)comp[i],c1,c2);
			    if(result > 0) return result;
			}
		}
		return 0;
    }
}
