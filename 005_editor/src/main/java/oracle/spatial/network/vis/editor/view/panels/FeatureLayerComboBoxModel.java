/*
 * Backs a combo box listing feature layers, each wrapped in a record whose toString gives the
 * layer name for display. An optional default option string, when not null, takes index 0 and
 * shifts every layer down one place. It also stands for "no selection" in getSelectedItem.
 * setNFEFeatureLayerList must be called before any size or element lookup, since the record list
 * starts as null.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

public class FeatureLayerComboBoxModel extends AbstractListModel implements ComboBoxModel
{
  private static final long serialVersionUID = 1L;
  private List<FeatureLayerRecord> nFEFeatureLayerRecordList;
  private FeatureLayerRecord nFEFeatureLayerRecordSelected;
  private String defaultOption;
  
  
  public FeatureLayerComboBoxModel(String defaultOption)
  {
    this.defaultOption = defaultOption;
  }

  @Override
  public int getSize()
  {
    // Example: with a default option and 3 layers the size is 4; without a default option it is 3.
    if(defaultOption == null)
      return this.nFEFeatureLayerRecordList.size();
    else
      return (this.nFEFeatureLayerRecordList.size() + 1);
  }

  @Override
  public Object getElementAt(int index)
  {
    // Example: with a default option, index 2 maps to list index 1.
    if(index == 0 && defaultOption!=null)
    {
      return this.defaultOption;
    }
    if(defaultOption == null)
    {
      return nFEFeatureLayerRecordList.get(index);
    }
    else
    {
      return this.nFEFeatureLayerRecordList.get(index - 1);
    }
      
  }

  @Override
  public void setSelectedItem(Object anItem)
  {
    // Anything that is not a record, including the default option string itself, clears the
    // selection, and getSelectedItem then returns the default option.
    if (anItem == null || anItem instanceof FeatureLayerRecord)
    {
      this.nFEFeatureLayerRecordSelected = (FeatureLayerRecord) anItem;
    } 
    else
    {
      this.nFEFeatureLayerRecordSelected = null;
    }
  }

  @Override
  public Object getSelectedItem()
  {
    Object result;
    if (nFEFeatureLayerRecordSelected == null)
    {
      result = this.defaultOption;
    }
    else
    {
      result = nFEFeatureLayerRecordSelected;
    }
    return result;
  }

  public List<NFEFeatureLayer> getNFEFeatureLayerList()
  {
    List<NFEFeatureLayer> result = new ArrayList<NFEFeatureLayer>();
    for (FeatureLayerRecord featureLayerRecord : this.nFEFeatureLayerRecordList)
    {
      result.add(featureLayerRecord.getNfeFeatureLayer());
    }
    return result;
  }

  public void setNFEFeatureLayerList(List<NFEFeatureLayer> featureLayerList)
  {
    // Rebuilds the list from scratch and fires no list events, so any view has to be refreshed
    // separately.
    this.nFEFeatureLayerRecordList = new ArrayList<FeatureLayerRecord>();
    for (NFEFeatureLayer featureLayer : featureLayerList)
    {
      FeatureLayerRecord featureLayerRecord = new FeatureLayerRecord(featureLayer);
      this.nFEFeatureLayerRecordList.add(featureLayerRecord);
    }
  }

  /**
   * A null, zero or negative id returns null at once; otherwise the first layer with that id is
   * returned, or null if none matches.
   */
  public NFEFeatureLayer getNFEFeatureLayerPerId(Long featureLayerId)
  {
    if(featureLayerId!=null && featureLayerId>0)
    {
      for(FeatureLayerRecord featureLayerRecord: this.nFEFeatureLayerRecordList)
      {
        if(featureLayerRecord.getNfeFeatureLayer().getId() == featureLayerId.longValue())
        {
          return featureLayerRecord.getNfeFeatureLayer();
        }
      }
    }
    return null;
  }
  
  public static class FeatureLayerRecord
  {
    private NFEFeatureLayer nfeFeatureLayer = null;
    
    public FeatureLayerRecord(NFEFeatureLayer featureLayer)
    {
      this.nfeFeatureLayer=featureLayer;

    }

    public NFEFeatureLayer getNfeFeatureLayer()
    {
      return this.nfeFeatureLayer;
    }

    public void setNfeFeatureLayer(NFEFeatureLayer nfeFeatureLayer)
    {
      this.nfeFeatureLayer = nfeFeatureLayer;
    }

    public String toString()
    {
      return this.nfeFeatureLayer.getName();
    }
    
    /**
     * Records are equal when their layer names are equal, not by identity or id.
     */
    public boolean equals(Object obj)
    {
      if((obj instanceof FeatureLayerRecord) && this.nfeFeatureLayer.getName().equals(((FeatureLayerRecord)obj).getNfeFeatureLayer().getName()))
      {
        return true;
      }
      else
        return false;
    }
  } 
}
