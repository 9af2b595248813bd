import javax.swing.DefaultFocusManager;

import java.awt.Component;
import java.awt.Container;

public class ContainerOrderFocusManager extends DefaultFocusManager
{
    public ContainerOrderFocusManager()
    {
    }

    /**
     * Orders components by where they first appear in a depth-first walk of their nearest common
     * container, not by screen position.
     */
    public boolean compareTabOrder(Component component, Component component1)
    {
        for(Component component2 = component; component2 != null; component2 = component2.getParent())
        {
            Container container = component2.getParent();
            if(container == null)
                break;
            Component component3 = component1;
            do
            {
                if(component3 == null)
                    break;
                // First ancestor of component that also contains component1 is the common
                // container.
                if(container.isAncestorOf(component3))
                {
                    int i = depthFindFirst(container, component2, component3);
    				if(i == 1){
    	                return true;
    				}
    				else{
                        return false;
                    }
                }
                component3 = component3.getParent();
            } while(true);
        }
        // Falls back to the default ordering when no common container is found.
        return super.compareTabOrder(component, component1);
    }
    
    /**
     * Returns 1 if c1 comes first, 2 if c2 does, 0 if neither is under the container.
     */
    protected int depthFindFirst(Container container, Component c1, Component c2){
		Component comp[] = container.getComponents();
		for(int i=0;i< comp.length;i++){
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
