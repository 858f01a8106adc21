/*
 * Shows a question's reading material in a rich-text view inflated from a layout, with cloze mode
 * enabled, and passes selection events on to children of the material container. setMaterial
 * collapses underlines, then either sets the view to style 1 for types where
 * QuestionTypes.isTypeSixtyThree is true or adds a material label. It then hands the content and
 * both ids to the view.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.Material;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.InputTagUtil;
import unnamed.QuestionTypes;
import unnamed.SelectionListener;
import unnamed.UbbTextUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class MaterialPanel extends FbLinearLayout implements SelectionListener
{
    @ViewInject(id = R.id.container_material)
    private ViewGroup containerMaterial;
    @ViewInject(id = R.id.ubb_material)
    private UniUbbView materialView;

    public MaterialPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MaterialPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MaterialPanel(Context context)
    {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_material_panel, this);
        // Injection must follow inflation so the annotated ids resolve to the inflated children.
        ViewInjector.injectViews(this, this);
        
        materialView.enableClozeMode();
    }

    public void setScrollView(ScrollView scrollView)
    {
        materialView.setScrollView(scrollView);
    }
    
    public final void setMaterial(long forceSpecificId, Question question)
    {
        Material material = question.getMaterial();
        // Underlines are collapsed before the type branch, so both paths get the collapsed text.
        String content = UbbTextUtils.collapseUnderlines(material.getContent());
        if (QuestionTypes.isTypeSixtyThree(question.getType()))
        {
        	materialView.setStyle(1);
        }
        else
        {
        	content = InputTagUtil.addMaterialLabel(content);
        }
        
        // The caller's forceSpecificId is passed alongside the material's own id.
        materialView.setUbbWithId(forceSpecificId, material.getId(), content);
    }

    public UniUbbView getMaterialView()
    {
        return materialView;
    }

    public ViewGroup getContainerMaterial()
    {
        return containerMaterial;
    }

    @Override
    public final void onSelected(int index)
    {
        // A container missing from the layout means nothing is relayed. Among its children, only
        // those implementing SelectionListener receive the index; the rest are skipped.
        if (containerMaterial != null)
        {
            for (int i = 0; i < containerMaterial.getChildCount(); i++)
            {
                View indexView = containerMaterial.getChildAt(i);
                if (indexView instanceof SelectionListener)
                {
                    ((SelectionListener) indexView).onSelected(index);
                }
            }
        }
    }
}
